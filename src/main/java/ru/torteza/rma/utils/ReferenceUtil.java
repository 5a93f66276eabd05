/*
 * Keeps the application's reference dictionaries as a single serialized References object in
 * data/reference under the application home. read deserializes that object, update overlays the
 * non-null sections of a new References onto an old one, and save writes the result back. add
 * chains these three calls and stamps the software version before saving. As a result, each
 * incoming batch replaces only the sections it carries.
 */
package ru.torteza.rma.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.version.RmaVersion;

public class ReferenceUtil {

    //получаем справочники
    public static References read() {
        String path = PathUtils.getAppHome() + File.separator + "data" + File.separator + "reference";
        References refs = null;
        // Any failure is caught and turns into a null return, so callers cannot tell a missing
        // file from an unreadable one. Failures include a missing file, an incompatible class and
        // a stored object of another type.
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path))) {
            refs = (References) ois.readObject();

        } catch (Exception ex) {
        }
        return refs;

    }

    //Сохраняем справочники
    public static void save(References ref) throws IOException {
        // A null argument is ignored without touching the file.
        if (ref == null) {
            return;
        }
        String path = PathUtils.getAppHome() + File.separator + "data";
        // mkdir creates only the last level and its result is not checked. Write errors below are
        // rethrown as IOException, so the caller learns when the save failed.
        new File(path).mkdir(); //создаем папку
        path = path + File.separator + "reference";
        // FileOutputStream truncates the file, so the whole stored object is replaced, not
        // appended to.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path))) {

            oos.writeObject(ref);
        } catch (Exception ex) {
            throw new IOException(ex);
        }

    }

    /**
     * Unlike save, a null argument is rejected with IllegalArgumentException.
     */
    public static void add(References refs) throws IOException {
        if (refs == null) {
            throw new IllegalArgumentException("Need dictionaries");
        }
        // On first run read() returns null, and update then starts from an empty References.
        References old = update(read(), refs);
        // The version is stamped after the merge, so it always reflects the running software and
        // not whatever the incoming batch held.
        old.setSoftware(RmaVersion.getVersion());
        save(old);

    }

    /**
     * Each non-null section of refs replaces the old section as a whole. Its elements are not
     * merged one by one.
     */
    public static References update(References old, References refs) {
        if (old == null) {
            old = new References();
        }
        if (refs == null) {
            return old;
        }
        if (refs.getDealer() != null) {
            old.setDealer(refs.getDealer());
        }
        if (refs.getMenu() != null) {
            old.setMenu(refs.getMenu());
        }
        if (refs.getChanges() != null) {
            old.setChanges(refs.getChanges());
            // This runs on old after the menu assignment above, so a menu and its changes arriving
            // in the same batch are combined with each other.
            old.mergeMenuChanges(); //делаем merge основыного меню и изменений к нему

        }
        if (refs.getOperator() != null) {
            old.setOperator(refs.getOperator());
        }
        if (refs.getPersonalNumbers() != null) {
            old.setPersonalNumbers(refs.getPersonalNumbers());
        }
        if (refs.getPoint() != null) {
            old.setPoint(refs.getPoint());
        }
        if (refs.getUpdateLogin() != null) {
            old.setUpdateLogin(refs.getUpdateLogin());
        }
        if (refs.getUpdatePassword() != null) {
            old.setUpdatePassword(refs.getUpdatePassword());
        }
        if (refs.getUpdateUrl() != null) {
            old.setUpdateUrl(refs.getUpdateUrl());
        }
        if (refs.getAuth() != null) {
            old.setAuth(refs.getAuth());
        }
        if (refs.getPd4Records() != null) {
            old.setPd4Records(refs.getPd4Records());
        }
        if (refs.getSheduleReference() != null) {
            old.setSheduleReference(refs.getSheduleReference());
        }
        if (refs.getShiftTypeReference() != null) {
            old.setShiftTypeReference(refs.getShiftTypeReference());
        }
        if (refs.getPersons() != null) {
            old.setPersons(refs.getPersons());
        }
        // This assignment has no null check, so a batch with a null version clears the stored
        // version.
        old.setVersion(refs.getVersion());
        return old;
    }


}

/*
 * Turns a web-service ReferenceResponse into the connector's References model. build hands each
 * section of the stub references to its own build method. Those methods nest: the menu becomes
 * service types, which become menu items, and each item becomes a service with its provider,
 * service provider and commissions. Commissions are in turn converted into ordered commission
 * steps. Most methods return null for null input, and several also do so for empty lists, so an
 * absent section stays null in the model. The class holds no fields, so its methods can be called
 * in any order and on any instance.
 */
package ru.torteza.rma.model.builders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import ru.torteza.rma.connector.model.Commission;
import ru.torteza.rma.connector.model.CommissionType;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Operator;
import ru.torteza.rma.connector.model.Person;
import ru.torteza.rma.connector.model.PersonalNumber;
import ru.torteza.rma.connector.model.Point;
import ru.torteza.rma.connector.model.Provider;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.connector.model.ServiceProvider;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.connector.model.command.Auth;
import ru.torteza.rma.connector.model.command.Command;
import ru.torteza.rma.connector.model.command.CommandType;
import ru.torteza.rma.connector.model.directory.calendar.DayOff;
import ru.torteza.rma.connector.model.directory.calendar.SheduleReference;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypeCodes;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypesReference;
import ru.torteza.rma.connector.ws.stub.CommissionStep;
import ru.torteza.rma.connector.ws.stub.Dealer;
import ru.torteza.rma.connector.ws.stub.ReferenceResponse;
import ru.torteza.rma.connector.ws.stub.ShiftType;
import ru.torteza.rma.connector.ws.stub.WorkCalendar;
import ru.torteza.rma.model.add.PD4Record;

public class ReferenceBuilder {

    /**
     * Both response and response.getReferences() must be non-null, because the references object
     * is read again for every section. The version and update login data are copied unchanged, and
     * each remaining section is converted independently, so their order does not matter.
     */
    public References build(ReferenceResponse response) {
        References refs = new References();
        refs.setVersion(response.getReferences().getVersion());
        refs.setUpdateUrl(response.getReferences().getUpdateUrl());
        refs.setUpdateLogin(response.getReferences().getUpdateLogin());
        refs.setUpdatePassword(response.getReferences().getUpdatePassword());

        refs.setDealer(buildDealer(response.getReferences().getDealer()));
        refs.setOperator(buildOperator(response.getReferences().getOperator()));
        refs.setPoint(buildPoint(response.getReferences().getPoint()));
        refs.setAuth(buildAuth(response.getReferences().getAuth()));
        refs.setCommands(buildCommands(response.getReferences().getCommands()));
        refs.setPd4Records(buildPD4Records(response.getReferences().getPd4Records()));
        refs.setPersonalNumbers(buildPersonalNumbers(response.getReferences().getPersonalNumbers()));
        refs.setMenu(buildMenu(response.getReferences().getMenu()));
        refs.setSheduleReference(buildScheduleReference(response.getReferences().getCalendar()));
        refs.setShiftTypeReference(buildShiftTypesReference(response.getReferences().getShiftTypes()));

        refs.setPersons(buildPersons(response.getReferences().getPersons()));
        refs.setChanges(buildChanges(response.getReferences().getChangedItems()));
        return refs;
    }

    /**
     * Changed items become menu items with no parent service type. An absent or empty list gives
     * null, not an empty list. Arrays.asList returns a fixed-size list backed by the array, so
     * callers cannot add to or remove from it.
     */
    public List<MenuItem> buildChanges(ru.torteza.rma.connector.ws.stub.References.ChangedItems items) {
        if (items == null || items.getChangedItem() == null || items.getChangedItem().isEmpty()) {
            return null;
        }
        return Arrays.asList(buildMenuItems(items.getChangedItem(), null));
    }

    /**
     * Person ids are narrowed with shortValue, so an id outside the short range wraps; for
     * example, 70000 becomes 4464. An absent or empty list yields null, and otherwise the person
     * order is kept.
     */
    public List<Person> buildPersons(ru.torteza.rma.connector.ws.stub.References.Persons persons) {
        List<Person> personList = null;
        if (persons != null && persons.getPerson() != null && !persons.getPerson().isEmpty()) {
            personList = new LinkedList<Person>();
            for (ru.torteza.rma.connector.ws.stub.Person p : persons.getPerson()) {
                personList.add(new Person(p.getPerson().shortValue(), p.getLogin(), p.getFio(), p.getRole(), p.getRoleName()));
            }
        }
        return personList;
    }

    /**
     * Splits shift types into two slots by code. The one whose code matches the operating code
     * goes to the operation type, and every other code goes to the non-operating type. With
     * several items of one kind, each is passed to the same setter in list order. An absent or
     * empty list gives null.
     */
    public ShiftTypesReference buildShiftTypesReference(ru.torteza.rma.connector.ws.stub.References.ShiftTypes shTypes) {
        ShiftTypesReference ref = null;
        if (shTypes != null && shTypes.getShiftType() != null && !shTypes.getShiftType().isEmpty()) {
            ref = new ShiftTypesReference();
            for (ShiftType item : shTypes.getShiftType()) {
                // The id is unboxed with intValue, so a null id from the stub throws here.
                ru.torteza.rma.connector.model.directory.shift.ShiftType shType = new ru.torteza.rma.connector.model.directory.shift.ShiftType(
                        item.getId().intValue(), item.getCode(), item.getUsage(), item.getTimeStart(), item.getTimeEnd());
                String code = ShiftTypeCodes.OPERATING.getCode();
                if (code.equals(shType.getType())) {
                    ref.setOperationType(shType);
                } else {
                    ref.setNonOperatingType(shType);
                }
            }
        }

        return ref;
    }

    public SheduleReference buildScheduleReference(ru.torteza.rma.connector.ws.stub.References.Calendar calendar) {
        SheduleReference schRef = null;
        if (calendar != null && calendar.getDay() != null && !calendar.getDay().isEmpty()) {
            schRef = new SheduleReference();
            // Only days flagged as day off are kept. A calendar whose days are all working days
            // still yields a reference with an empty list, not null.
            SheduleReference scheduleRef = new SheduleReference(new ArrayList<DayOff>());
            for (WorkCalendar day : calendar.getDay()) {
                if (day.getDayoff()) {
                    scheduleRef.getCalendar().add(new DayOff(day.getDay()));
                }
            }
            // This replaces the reference created just above, so the returned object is the one
            // holding the collected day-offs.
            schRef = scheduleRef;
        }
        return schRef;
    }

    /**
     * A null menu gives null. Otherwise only the service types are carried over.
     */
    public Menu buildMenu(ru.torteza.rma.connector.ws.stub.Menu menu) {
        Menu m = null;
        if (menu != null) {
            m = new Menu();
            m.setTypes(buildTypes(menu.getTypes()));
        }
        return m;
    }

    /**
     * A service type is dropped when its items are null, which buildMenuItems returns for a null
     * or empty item list. The result therefore holds only types with at least one item, and may be
     * an empty array. types must be non-null.
     */
    public ServiceType[] buildTypes(List<ru.torteza.rma.connector.ws.stub.ServiceType> types) {
        List<ServiceType> listTypes = new LinkedList<>();
        for (ru.torteza.rma.connector.ws.stub.ServiceType each : types) {

            ServiceType st = buildServiceType(each);
            if (st.getItems() != null) {
                listTypes.add(st);
            }
        }
        return listTypes.toArray(new ServiceType[listTypes.size()]);
    }

    public ServiceType buildServiceType(ru.torteza.rma.connector.ws.stub.ServiceType type) {
        // The new type is passed into buildMenuItems so that every item it creates points back to
        // this parent type.
        ServiceType st = new ServiceType();
        st.setName(type.getName());
        st.setLogo(type.getLogo());
        st.setItems(buildMenuItems(type.getItems(), st));
        return st;
    }

    /**
     * Returns null for a null or empty list. Otherwise the array has the same length and order as
     * the input, and st may be null, as when called from buildChanges.
     */
    public MenuItem[] buildMenuItems(List<ru.torteza.rma.connector.ws.stub.MenuItem> menuItem, ServiceType st) {
        MenuItem[] item = null;
        if (menuItem != null && !menuItem.isEmpty()) {
            item = new MenuItem[menuItem.size()];
            int index = 0;
            for (ru.torteza.rma.connector.ws.stub.MenuItem each : menuItem) {
                item[index++] = buildItem(each, st);
            }
        }
        return item;
    }

    /**
     * Commission and fee use the same converter, so either can be null when the stub omits it.
     * item itself must be non-null.
     */
    public MenuItem buildItem(ru.torteza.rma.connector.ws.stub.MenuItem item, ServiceType st) {
        MenuItem mi = new MenuItem();
        mi.setHotKey(item.isHotKey());
        mi.setStatus(item.getStatus());
        mi.setVerify(item.isVerify());
        mi.setWarning(item.isWarning());
        mi.setServiceType(st);
        mi.setIdMenu(item.getIdMenu());
        mi.setService(buildService(item.getService()));
        mi.setCommission(buildComission(item.getCommission()));
        mi.setFee(buildComission(item.getFee()));
        return mi;
    }

    /**
     * Copies the flat service fields unchanged and converts the nested provider, service provider
     * and both commissions. The stub's max commission is stored as the model's main commission,
     * and a null service gives null.
     */
    public Service buildService(ru.torteza.rma.connector.ws.stub.Service service) {
        Service s = null;
        if (service != null) {
            s = new Service();
            s.setFullName(service.getFullName());
            s.setId(service.getId());
            s.setCode(service.getCode());
            s.setBarcodePrefix(service.getBarcodePrefix());
            s.setLogo(service.getLogo());
            s.setMaxSum(service.getMaxSum());
            s.setMinSum(service.getMinSum());
            s.setName(service.getName());
            s.setAltName(service.getAltName());
            s.setPrintName(service.getPrintName());
            s.setProcessingType(service.getProcessingType());
            s.setShortName(service.getShortName());
            s.setVerifyType(service.getVerifyType());
            s.setProviderType(service.getProviderType());
            s.setWarning(service.getWarning());
            s.setChildServices(service.getChildServices());
            s.setProvider(service.getProvider());
            s.setLegalName(service.getLegalName());
            s.setInn(service.getInn());
            s.setProviderInn(service.getProviderInn());
            s.setContractNo(service.getContractNo());
            s.setSupport(service.getSupport());
            s.setProperties(service.getProperties());
            s.setProviderProperties(service.getProviderProperties());
            s.setBankBik(service.getBankBik());
            s.setBankName(service.getBankName());
            s.setBankRs(service.getBankRs());
            s.setBankKs(service.getBankKs());
            s.setKpp(service.getKpp());
            s.setKbk(service.getKbk());
            s.setOkato(service.getOkato());
            s.setPaymentDetails(service.getPaymentDetails());
            s.setCheckRender(service.getCheckRender());
            s.setProv(buildProvider(service.getProv()));
            s.setProvService(buildSp(service.getSp()));
            s.setCommission(buildComission(service.getMaxCommission()));
            s.setMinCommission(buildComission(service.getMinCommission()));
        }
        return s;
    }

    /**
     * Maps the abbreviated stub fields: cn to the contract number, cd to the contract date and dp
     * to the payment details. Properties are put into the map returned by the model's
     * getProperties(), so that map must already exist.
     */
    public ServiceProvider buildSp(ru.torteza.rma.connector.ws.stub.ServiceProvider sp) {
        ServiceProvider sProv = null;
        if (sp != null) {
            sProv = new ServiceProvider();
            sProv.setId(sp.getId());
            sProv.setName(sp.getName());
            sProv.setContractNumber(sp.getCn());
            if (sp.getCd() != null) {
                // The XML calendar is turned into a java.util.Date through a GregorianCalendar. A
                // missing date leaves the model's date untouched.
                sProv.setContractDate(sp.getCd().toGregorianCalendar().getTime());
            }
            sProv.setDetailsOfPayment(sp.getDp());
            ru.torteza.rma.connector.ws.stub.ServiceProvider.Properties prop = sp.getProperties();
            if (prop != null && !prop.getEntry().isEmpty()) {
                for (ru.torteza.rma.connector.ws.stub.ServiceProvider.Properties.Entry each : prop.getEntry()) {
                    // Entries are put in list order, so with a Map's usual put behaviour a
                    // repeated key keeps the last value.
                    sProv.getProperties().put(each.getKey(), each.getValue());
                }
            }
        }
        return sProv;
    }

    /**
     * Builds a Provider from a Dealer stub. The stub's account becomes the settlement account (Rs)
     * and its bank becomes the bank name. Properties are merged into the model's existing map with
     * putAll, and only when the stub has any.
     */
    public Provider buildProvider(Dealer prov) {
        Provider provider = null;
        if (prov != null) {
            provider = new Provider();
            provider.setId(prov.getId());
            provider.setBankAddress(prov.getBankAdress());
            provider.setBankBik(prov.getBankBik());
            provider.setName(prov.getName());
            provider.setOgrn(prov.getOgrn());
            provider.setKpp(prov.getKpp());
            provider.setKbk(prov.getKbk());
            provider.setOkato(prov.getOkato());
            provider.setRs(prov.getAccount());
            provider.setKs(prov.getKs());
            provider.setContractNum(prov.getContractNum());
            provider.setContractDate(prov.getContractDate());
            provider.setBankName(prov.getBank());
            provider.setVat(prov.isVat());
            provider.setInn(prov.getInn());
            if (prov.getProperties() != null) {
                provider.getProperties().putAll(prov.getProperties());
            }
        }
        return provider;
    }

    /**
     * The array matches the input length. A null element stays null, because buildPersonalNumber
     * returns null for it.
     */
    public PersonalNumber[] buildPersonalNumbers(List<ru.torteza.rma.connector.ws.stub.PersonalNumber> numbers) {
        PersonalNumber[] num = null;
        if (numbers != null && !numbers.isEmpty()) {
            num = new PersonalNumber[numbers.size()];
            int index = 0;
            for (ru.torteza.rma.connector.ws.stub.PersonalNumber each : numbers) {
                num[index++] = buildPersonalNumber(each);
            }
        }
        return num;
    }

    public PersonalNumber buildPersonalNumber(ru.torteza.rma.connector.ws.stub.PersonalNumber number) {
        PersonalNumber num = null;
        if (number != null) {
            num = new PersonalNumber();
            num.setType(number.getType());
            num.setNumber(number.getNumber());
            // Each personal number carries its own commission, converted the same way as service
            // commissions.
            num.setCommission(buildComission(number.getCommission()));
        }
        return num;
    }

    /**
     * A null commission gives null. The id is narrowed to short with a cast.
     */
    public Commission buildComission(ru.torteza.rma.connector.ws.stub.Commission commission) {
        Commission comm = null;
        if (commission != null) {
            comm = new Commission();
            comm.setFixedValue(commission.getFixedValue());
            comm.setId((short) commission.getId());
            comm.setMax(commission.getMax());
            comm.setMin(commission.getMin());
            comm.setRoundOrder(commission.getRoundOrder());
            comm.setName(commission.getName());
            comm.setPercentValue(commission.getPercentValue());
            // Type 0 maps to Direct, and every other value maps to Inverce, so both 1 and -1
            // become Inverce.
            comm.setType(commission.getType() == 0 ? CommissionType.Direct : CommissionType.Inverce);
            comm.setSteps(buildStaps(commission.getSteps()));
        }
        return comm;
    }

    /**
     * Steps go into a TreeSet, so they are ordered by the model CommissionStep's natural ordering.
     * A step that compares equal to one already added is dropped. Unlike most list builders here,
     * an empty list gives an empty set, and only null gives null.
     */
    public TreeSet<ru.torteza.rma.connector.model.CommissionStep> buildStaps(List<CommissionStep> staps) {
        TreeSet<ru.torteza.rma.connector.model.CommissionStep> sTree = null;
        if (staps != null) {
            sTree = new TreeSet<>();
            for (CommissionStep commissionStep : staps) {
                ru.torteza.rma.connector.model.CommissionStep cs = new ru.torteza.rma.connector.model.CommissionStep();
                cs.setFixedValue(commissionStep.getFixedValue());
                cs.setPercentValue(commissionStep.getPercentValue());
                cs.setSum(commissionStep.getSum());
                cs.setMin(commissionStep.getMin());
                cs.setMax(commissionStep.getMax());
                sTree.add(cs);
            }
        }
        return sTree;
    }

    /**
     * A null array gives null and an empty array gives an empty array. Elements keep their
     * positions.
     */
    public PD4Record[] buildPD4Records(ru.torteza.rma.connector.ws.stub.PD4Record[] records) {
        PD4Record[] rec = null;
        if (records != null) {
            rec = new PD4Record[records.length];
            int index = 0;
            for (ru.torteza.rma.connector.ws.stub.PD4Record each : records) {
                rec[index++] = buildPD4Record(each);
            }
        }
        return rec;
    }

    /**
     * Never returns null: a null stub record becomes an empty PD4Record with all fields unset.
     */
    public PD4Record buildPD4Record(ru.torteza.rma.connector.ws.stub.PD4Record records) {
        PD4Record rec = new PD4Record();
        if (records != null) {
            rec.setBank(records.getBank());
            rec.setBankKs(records.getBankKs());
            rec.setBik(records.getBik());
            rec.setDestination(records.getDestination());
            rec.setInn(records.getInn());
            rec.setKbk(records.getKbk());
            rec.setKpp(records.getKpp());
            rec.setName(records.getName());
            rec.setOkato(records.getOkato());
            rec.setRs(records.getRs());
        }
        return rec;
    }

    /**
     * The array length matches the input. A null element throws in buildCommand, which does no
     * null check.
     */
    public Command[] buildCommands(ru.torteza.rma.connector.ws.stub.Command[] command) {
        Command[] commands = null;
        if (command != null) {
            commands = new Command[command.length];
            int index = 0;
            for (ru.torteza.rma.connector.ws.stub.Command each : command) {
                commands[index++] = buildCommand(each);
            }
        }
        return commands;
    }

    public Command buildCommand(ru.torteza.rma.connector.ws.stub.Command command) {
        // The command type is matched by enum constant name. If the model enum has no constant
        // with that name, valueOf throws IllegalArgumentException.
        return new Command(command.getId(), CommandType.valueOf(command.getType().name()), command.getExecuteTill(),
                command.isReboot(), command.getParam1(), command.getParam2(), command.getParam3(), command.getComment());
    }

    public Auth buildAuth(ru.torteza.rma.connector.ws.stub.Auth auth) {
        Auth a = null;
        if (auth != null) {
            a = new Auth(auth.getUser(), auth.getPassword());
        }
        return a;
    }

    public Point buildPoint(ru.torteza.rma.connector.ws.stub.Point point) {
        Point p = null;
        if (point != null) {
            p = new Point();
            p.setName(point.getName());
            p.setAddress(point.getAddress());
            p.setId(point.getId());
            p.setOperator(point.getOperator());
            p.setCityId(point.getCityId());
            p.setCityName(point.getCityName());
            p.setCityCode(point.getCityCode());
            // A missing need-connection flag is treated as false, so the unboxed value never
            // throws here.
            p.setNeedConnection(point.isNeedConnection() == null ? false : point.isNeedConnection());
            p.setAttributes(point.getAttributes());
            // The stub's shift-work flag is stored as the point's work-with-shift setting.
            p.setWorkWithShift(point.isShiftWork());
        }
        return p;
    }

    /**
     * A null operator gives null. Otherwise only the seven descriptive and bank fields are copied.
     */
    public Operator buildOperator(ru.torteza.rma.connector.ws.stub.Operator operator) {
        Operator oper = null;
        if (operator != null) {
            oper = new Operator();
            oper.setName(operator.getName());
            oper.setBankBik(operator.getBankBik());
            oper.setBankContract(operator.getBankContract());
            oper.setBankName(operator.getBankName());
            oper.setSite(operator.getSite());
            oper.setLegalName(operator.getLegalName());
            oper.setSupport(operator.getSupport());
        }
        return oper;
    }

    /**
     * Builds the model Dealer from the same Dealer stub type that buildProvider uses, copying only
     * its identity, contact, bank and property fields.
     */
    public ru.torteza.rma.connector.model.Dealer buildDealer(Dealer dealer) {
        ru.torteza.rma.connector.model.Dealer d = null;
        if (dealer != null) {
            d = new ru.torteza.rma.connector.model.Dealer();
            d.setId(dealer.getId());
            d.setName(dealer.getName());
            d.setAddress(dealer.getAddress());
            d.setSupport(dealer.getSupport());
            d.setInn(dealer.getInn());
            d.setSupportWorkTime(dealer.getSupportWorkTime());
            // Unlike buildProvider, which merges the properties into an existing map, this passes
            // the stub's properties to the setter directly.
            d.setProperties(dealer.getProperties());
            d.setBank(dealer.getBank());
        }
        return d;
    }
}

/*
 * Serves a Swing tree of a hidden root, one node per service type and one leaf per menu item,
 * narrowed by a search filter. setMenu and setFilter both recompute the visible service types and
 * the nodeElements array, then tell each listener the whole structure changed; the query methods
 * only read those arrays. Filtering builds new ServiceType copies holding just the matching items,
 * so the menu's own objects are not modified here.
 */
package ru.torteza.rma.mainmenu.tree;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.ServiceType;

/**
 * Модель("root"[NodeElement[LeafElement]]) принимает только один корень, дальше
 * идёт двух слойное дерево, где элементы 1го уровня NodeElement а 2го -
 * LeafElement.
 *
 */
public class MenuTreeModel implements TreeModel {

    /**
     * Last filter text exactly as passed in; setMenu reuses it so a new menu appears already
     * filtered.
     */
    private String filter;
    private Set<TreeModelListener> listeners;
    private Menu menu;
    /**
     * Either the menu's own type array when there is no filter, or filtered copies; null when the
     * menu has no types.
     */
    private ServiceType[] serviceTypes;
    /**
     * First-level tree nodes built from serviceTypes, minus types whose name starts with "#"; null
     * when serviceTypes is null.
     */
    private NodeElement[] nodeElements;
    private Logger log = Logger.getLogger("app");

    public MenuTreeModel() {
        listeners = new HashSet<TreeModelListener>();
    }

    public void setMenu(Menu menu) {
        // Reapplying the stored filter rebuilds both arrays and notifies listeners for the new
        // menu.
        this.menu = menu;
        setFilter(filter);
    }

    public NodeElement[] getNodeElements() {
        return nodeElements;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        // A missing or empty type list clears serviceTypes; a null or empty filter shows every
        // type as given.
        if (
                (menu == null) ||(menu.getTypes()== null) || (menu.getTypes().length==0)) {
            serviceTypes = null;
        } else {
            if ((filter == null) || filter.isEmpty()) {
                serviceTypes = menu.getTypes();
            } else {
                // Only the local copy is lowercased; the field keeps the original text.
                filter = filter.toLowerCase();
                List<ServiceType> newList = new LinkedList<ServiceType>();
                for (ServiceType st : menu.getTypes()) {
                    List<MenuItem> newItems = new LinkedList<MenuItem>();
                    // Types without items contribute nothing and are dropped below.
                    if ((st.getItems() == null) || (st.getItems().length <= 0)) {
                    } else {
                        for (MenuItem mi : st.getItems()) {
                            String inn = mi.getService().getInn();
                            String altName = mi.getService().getAltName();
                            String rs = mi.getService().getBankRs();
                            String bik = mi.getService().getBankBik();
                            String code = String.valueOf(mi.getService().getCode());
                            String fullName = mi.getService().getFullName();
                            String bankName = mi.getService().getBankName();
                            String contractNo = mi.getService().getContractNo();
                            String kbk = mi.getService().getKbk();
                            String name = mi.getService().getName();
                            String shName = mi.getService().getShortName();
                            String kpp = mi.getService().getKpp();
                            String legal = mi.getService().getLegalName();
                            String okato = mi.getService().getOkato();

                            boolean flag = false;
                            // A match in any service property value also keeps the item.
                            if (mi.getService().getProperties() != null) {
                                for (String key : mi.getService().getProperties().keySet()) {
                                    String value = mi.getService().getProperties().get(key);
                                    if (value != null && value.toLowerCase().contains(filter)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }

                            // Case-insensitive substring match over the service's identifying and
                            // bank fields; e.g. filter "Bank" becomes "bank" and keeps an item
                            // whose bank name is "First BANK Ltd".
                            if (mi.getService().getName().toLowerCase().contains(filter)
                                    || (inn != null && inn.contains(filter))
                                    || (altName != null && altName.toLowerCase().contains(filter))
                                    || (rs != null && rs.toLowerCase().contains(filter))
                                    || (bik != null && bik.toLowerCase().contains(filter))
                                    || (code != null && code.toLowerCase().contains(filter))
                                    || (fullName != null && fullName.toLowerCase().contains(filter))
                                    || (bankName != null && bankName.toLowerCase().contains(filter))
                                    || (contractNo != null && contractNo.toLowerCase().contains(filter))
                                    || (kbk != null && kbk.toLowerCase().contains(filter))
                                    || (name != null && name.toLowerCase().contains(filter))
                                    || (shName != null && shName.toLowerCase().contains(filter))
                                    || (kpp != null && kpp.toLowerCase().contains(filter))
                                    || (legal != null && legal.toLowerCase().contains(filter))
                                    || (okato != null && okato.toLowerCase().contains(filter))
                                    || flag) {
                                newItems.add(mi);
                            }
                        }
                    }
                    // A type survives only if at least one item matched; its copy keeps the
                    // original name and logo.
                    if (newItems.size() > 0) {
                        ServiceType serviceType = new ServiceType();
                        serviceType.setItems(newItems.toArray(new MenuItem[newItems.size()]));
                        serviceType.setLogo(st.getLogo());
                        serviceType.setName(st.getName());
                        newList.add(serviceType);
                    }
                }
                serviceTypes = newList.toArray(new ServiceType[newList.size()]);
            }
        }

        nodeElements = null;
        List<NodeElement> tmpElements = new LinkedList<>();
        if (serviceTypes != null) {
            for (int i = 0; i < serviceTypes.length; i++) {
                // Types with a leading "#" stay in serviceTypes but get no tree node, so they are
                // not displayed.
                if(!serviceTypes[i].getName().startsWith("#"))
                    tmpElements.add(new NodeElement(serviceTypes[i], serviceTypes[i].getName()));
            }
            nodeElements = tmpElements.toArray(new NodeElement[tmpElements.size()]);
        }

        // Each listener gets a structure-changed event rooted at "root", so the tree reloads
        // everything below the root.
        for (TreeModelListener listener : listeners) {
            listener.treeStructureChanged(new TreeModelEvent(this, new TreePath("root")));
        }
    }

    @Override
    public Object getRoot() {
        // The root is the plain string "root"; the panel hides it, so service-type nodes appear as
        // the top rows.
        return "root";
    }

    /**
     * Возвращает потомка. Для NodeElement дочерним является LeafElement.
     *
     * @param parent
     * @param index
     * @return
     */
    @Override
    public Object getChild(Object parent, int index) {
        // Any String is treated as the root; the index must lie within nodeElements, which
        // getChildCount bounds.
        if (parent instanceof String) {
            return nodeElements[index];
        } else if (parent instanceof NodeElement) {
            ServiceType st = ((NodeElement) parent).getServiceType();
            MenuItem mi = st.getItems()[index];
            // A new LeafElement is made on every call, labelled with the service name.
            return new LeafElement(mi, mi.getService().getName());
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof String) { // от корня идёт только один уровень потомков.
            return nodeElements == null ? 0 : nodeElements.length;
        } else if (parent instanceof NodeElement) {
            ServiceType st = ((NodeElement) parent).getServiceType();
            return st.getItems() == null ? 0 : st.getItems().length;
        }
        return 0;
    }

    /**
     * Если это классы NodeElement или она равна "root" , то false, иначе true.
     *
     * @param node
     * @return
     */
    @Override
    public boolean isLeaf(Object node) {
        // Only the root and NodeElements are branches, so a node whose type has no items still
        // shows as a folder.
        if (node instanceof String) {
            return false;
        } else if (node instanceof NodeElement) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return 0;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    public Menu getMenu() {
        return menu;
    }

}

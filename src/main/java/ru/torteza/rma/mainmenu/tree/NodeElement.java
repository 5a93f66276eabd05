package ru.torteza.rma.mainmenu.tree;

import ru.torteza.rma.connector.model.ServiceType;

/**
 * Узел дерева меню — тип услуг.
 */
public class NodeElement {

    private ServiceType serviceType;
    private String name;

    /**
     * The name is the label the tree renders through toString.
     */
    public NodeElement(ServiceType serviceType, String name) {
        this.serviceType = serviceType;
        this.name = name;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    @Override
    public String toString() {
        return name;
    }
}

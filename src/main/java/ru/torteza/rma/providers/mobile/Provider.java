package ru.torteza.rma.providers.mobile;

/**
 * Mobile operator read from capacity.xml: its id is the code of the operator's service.
 */
public class Provider {

    private int id;
    private String name;
    private String legal;
    private String logo;
    private int minSum;
    private int maxSum;
    private boolean active;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMinSum(int minSum) {
        this.minSum = minSum;
    }

    public void setMaxSum(int maxSum) {
        this.maxSum = maxSum;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return "Provider{id=" + id + ", name=" + name + ", legal=" + legal + ", logo=" + logo
                + ", minSum=" + minSum + ", maxSum=" + maxSum + ", active=" + active + "}";
    }
}

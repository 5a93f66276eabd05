/*
 * Checks a typed mobile number against capacity ranges and records the matching provider and
 * region. The calls go in order: setElements, then one of the init overloads to collect accepted
 * service codes, then validate for each input. validate clears and then refills currentProvider
 * and currentRegion, which the getters read.
 */
package ru.torteza.rma.providers.mobile;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.PersonalNumber;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.connector.model.ServiceType;

public class MobileValidator {
    private List<CapacityElement> elements;
    private Map<Integer, Provider> providers;
    private Map<Short, String> regions;
    private Provider currentProvider;
    private String currentRegion;
    /**
     * Service codes accepted by validate; validate needs it set by init whenever elements is
     * non-empty and the input has more than 4 characters.
     */
    private Set<Integer> services;
    private PersonalNumber[] personalNumbers;
    private Logger log = Logger.getLogger("pay");

    public void setElements(List<CapacityElement> elements, Map<Integer, Provider> providers, Map<Short, String> regions) {
        this.elements = elements;
        this.providers = providers;
        this.regions = regions;
    }

    public Provider getCurrentProvider() {
        return currentProvider;
    }

    public String getCurrentRegion() {
        return currentRegion;
    }

    public void init(ServiceType[] serviceTypes, PersonalNumber[] personalNumbers) {
        this.personalNumbers = personalNumbers;

        services = new HashSet<Integer>();

        // Collects the code of every menu item whose service is of mobile provider type, plus all
        // its child service codes.
        if (serviceTypes != null && serviceTypes.length > 0)
            for (ServiceType st : serviceTypes) {
                if (st.getItems() != null)
                    for (MenuItem mi : st.getItems()) {
                        Service srv = mi.getService();
                        if (srv != null && srv.getProviderType() == Service.PROVIDER_MOBILE) {
                            services.add(srv.getCode());
                            if (srv.getChildServices()!= null && srv.getChildServices().size() > 0)
                                services.addAll(srv.getChildServices());
                        }
                    }
            }
    }

    public void init(MenuItem menuItem, PersonalNumber[] personalNumbers) {
        this.personalNumbers = personalNumbers;

        services = new HashSet<Integer>();
        // Accepts only this item's service and its child services; menuItem and its service must
        // not be null.
        services.add(menuItem.getService().getCode());
        if (menuItem.getService().getChildServices()!= null && menuItem.getService().getChildServices().size() > 0)
        services.addAll(menuItem.getService().getChildServices());
    }


    /**
     * data must not be null. With no elements, only exactly 10 characters pass; input of 4
     * characters or fewer always fails.
     */
    public boolean validate(String data) {
        currentProvider = null;
        currentRegion = null;

        if (elements == null || elements.size() <= 0 || data.length() <= 4)
            return data.length() == 10;
        else {
            String fullDataBegin = null;
            String fullDataEnd = null;

            // A partial number becomes the widest 10-digit range it could still complete to:
            // "91612" gives "9161200000" to "9161299999".
            if (data.length() < 10) {
                fullDataBegin = data;
                fullDataEnd = data;
                for (int i=0; i < 10 - data.length(); i++) {
                    fullDataBegin += "0";
                    fullDataEnd += "9";
                }
            } else {
                fullDataBegin = data;
                fullDataEnd = data;
            }

            // The first element with an accepted service whose includeRange accepts the bounds
            // decides provider and region.
            for (CapacityElement el: elements) {
                if (services.contains(el.getService()) && el.includeRange(fullDataBegin, fullDataEnd)) {
                    currentProvider = providers.get(el.getService());
                    currentRegion = regions.get(el.getRegion());

                    if (personalNumbers != null && personalNumbers.length > 0)
                        for (PersonalNumber pn : personalNumbers) {
                            log.info(LocBundle.getMessageLog("rma.mobile.vernumb") + " " + pn);
                            // An exact match with a personal number of type 1 rejects the input,
                            // but the provider and region just found stay set.
                            if (data.equals(pn.getNumber()) && pn.getType() == 1) {
                                log.info(LocBundle.getMessageLog("rma.mobile.numbinbllist"));
                                return false;
                            }
                        }
                    // True only when no padding was needed, that is for input of 10 or more
                    // characters; a matching partial number returns false.
                    return fullDataBegin.equals(fullDataEnd);
                }
            }

            return false;
        }
    }
}

/*
 * Outcome of a verification: a result kind, an optional sum, a list of data items, a screen layout
 * and a title. These are written as child elements in the order fixed by propOrder, plus an
 * integer error attribute.
 */
package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifyResult", propOrder = {
        "rt",
        "sum",
        "di",
        "screen",
        "title"
})
public class VerifyResult {

    protected VerifyResultType rt;
    
    protected Integer sum;
    
    // An unannotated list, so each item is written as its own repeated di element with no wrapper
    // element.
    protected List<VerifyDataItem> di;
    
    protected VerifyScreenType screen;

    protected String title;

    // Primitive, so 0 is written when it was never set.
    @XmlAttribute(name = "error")
    private int error;


    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public VerifyResultType getRt() {
        return rt;
    }

    public void setRt(VerifyResultType value) {
        this.rt = value;
    }

    public Integer getSum() {
        return sum;
    }

    public void setSum(Integer value) {
        this.sum = value;
    }
    
    // Creates the list on the first call and returns the live instance; there is no setter, so
    // callers add items through this list.
    public List<VerifyDataItem> getDi() {
        if (di == null) {
            di = new ArrayList<>();
        }
        return this.di;
    }
    
    public VerifyScreenType getScreen() {
        return screen;
    }

    public void setScreen(VerifyScreenType value) {
        this.screen = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    // Reads the field directly, so di prints as null while no list has been created.
    @Override
    public String toString() {
        return "VerifyResult["
                + "VerifyResult=" + rt
                + ",sum=" + sum
                + ",di=" + di
                + ",screen=" + screen
                + ",title=" + title
                + ",error="+error
                +']';
    }
}

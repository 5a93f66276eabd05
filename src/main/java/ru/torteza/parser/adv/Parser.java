package ru.torteza.parser.adv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.PaymentParams;
import ru.torteza.input.model.advanced.Scenario;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.advanced.actions.ActionMap;
import ru.torteza.input.model.advanced.actions.ActionStep;
import ru.torteza.input.model.advanced.actions.Steps;
import ru.torteza.parser.ParseElementSearcher;
import ru.torteza.parser.ParseException;

/**
 * Reads a scenario file: &lt;scenario begin=".."&gt; with screens and their actions.
 */
public class Parser {

    public static Scenario parse(File file) throws ParseException {
        Element root;
        try {
            root = new SAXReader().read(file).getRootElement();
        } catch (DocumentException ex) {
            throw new ParseException("Can't read " + file, ex);
        }
        if (!"scenario".equals(root.getName()) || root.attributeValue("begin") == null) {
            throw new ParseException(file + ": no <scenario begin=...>");
        }
        Element pp = root.element("payment-params");
        Scenario scenario = new Scenario(root.attributeValue("begin"),
                pp == null ? null : new PaymentParams(Boolean.parseBoolean(pp.attributeValue("first-params-context"))),
                ParseElementSearcher.prefill(root));
        for (Object o : root.elements("screen")) {
            Element e = (Element) o;
            if (e.attributeValue("id") == null) {
                throw new ParseException(file + ": <screen> without id");
            }
            ActionMap actions = new ActionMap();
            for (Object a : e.elements("action")) {
                Element ae = (Element) a;
                actions.put(ParseElementSearcher.attr(ae, "type", "next"), new Action(ae.attributeValue("title"), steps(ae)));
            }
            scenario.addScreen(new AdvancedScreenDescription(ParseElementSearcher.screen(e), actions));
        }
        if (scenario.getScreenById(scenario.getBegin()) == null) {
            throw new ParseException(file + ": no screen " + scenario.getBegin());
        }
        return scenario;
    }

    private static List<ActionStep> steps(Element parent) throws ParseException {
        List<ActionStep> steps = new ArrayList<ActionStep>();
        for (Object o : parent.elements()) {
            Element e = (Element) o;
            String name = e.getName();
            if ("goto".equals(name)) {
                steps.add(new Steps.Goto(e.attributeValue("screen")));
            } else if ("request".equals(name)) {
                String provider = e.attributeValue("provider");
                steps.add(new Steps.Request(e.attributeValue("function"),
                        provider == null ? null : (short) ParseElementSearcher.intAttr(e, "provider", 0),
                        ParseElementSearcher.listAttr(e, "params")));
            } else if ("dialog".equals(name)) {
                List<String> buttons = new ArrayList<String>();
                List<List<ActionStep>> buttonSteps = new ArrayList<List<ActionStep>>();
                for (Object b : e.elements("button")) {
                    buttons.add(((Element) b).attributeValue("title"));
                    buttonSteps.add(steps((Element) b));
                }
                steps.add(new Steps.Dialog(e.attributeValue("title"), e.attributeValue("message"), buttons, buttonSteps));
            } else if ("print".equals(name)) {
                steps.add(new Steps.Print(e.attributeValue("template")));
            } else if ("open-service".equals(name)) {
                steps.add(new Steps.OpenService(ParseElementSearcher.intAttr(e, "id", 0), ParseElementSearcher.listAttr(e, "params")));
            } else if ("set".equals(name)) {
                steps.add(new Steps.Set(e.attributeValue("key"), ParseElementSearcher.attr(e, "title", e.attributeValue("key")),
                        ParseElementSearcher.attr(e, "value", "")));
            } else if ("remove".equals(name)) {
                steps.add(new Steps.Set(e.attributeValue("key"), null, null));
            } else if ("basket".equals(name)) {
                steps.add(new Steps.Basket());
            } else if ("error".equals(name)) {
                steps.add(new Steps.Error(e.attributeValue("message")));
            } else {
                throw new ParseException("Unknown step <" + name + ">");
            }
        }
        return steps;
    }
}

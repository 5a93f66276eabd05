/*
 * Holds the settings of one commission rule as a serializable bean: an id and name, a
 * CommissionType that defaults to Direct, optional min and max bounds, a rounding value, default
 * percent and fixed values, and an ordered set of CommissionStep entries. It only stores and
 * returns these values and does no calculation itself, and toString renders every field except
 * name for logging.
 */
package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.TreeSet;

public class Commission implements Serializable {

        private static final long serialVersionUID = 5686581212922769956L;
        private short id;
        private String name;
        /**
         * Starts as Direct, so a Commission built without setType has a non-null type unless
         * setType(null) is called.
         */
        private CommissionType type = CommissionType.Direct;
        /**
         * min, max and roundOrder are boxed Integers so they can be null, unlike the primitive
         * percentValue and fixedValue, which default to 0.0 and 0.
         */
        private Integer min;
        private Integer max;

        private Integer roundOrder;

        private double percentValue;
        private int fixedValue;
        /**
         * The TreeSet keeps steps sorted by the set's ordering of CommissionStep, and the field
         * stays null until setSteps is called.
         */
        private TreeSet<CommissionStep> steps;

        public int getFixedValue() {
            return fixedValue;
        }

        public void setFixedValue(int fixedValue) {
            this.fixedValue = fixedValue;
        }

        public short getId() {
            return id;
        }

        public void setId(short id) {
            this.id = id;
        }

        public Integer getMax() {
            return max;
        }

        public void setMax(Integer max) {
            this.max = max;
        }

        public Integer getMin() {
            return min;
        }

        public void setMin(Integer min) {
            this.min = min;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getPercentValue() {
            return percentValue;
        }

        public void setPercentValue(double percentValue) {
            this.percentValue = percentValue;
        }

        public Integer getRoundOrder() {
            return roundOrder;
        }

        public void setRoundOrder(Integer roundOrder) {
            this.roundOrder = roundOrder;
        }

        public TreeSet<CommissionStep> getSteps() {
            return steps;
        }

        public void setSteps(TreeSet<CommissionStep> steps) {
            this.steps = steps;
        }

        public CommissionType getType() {
            return type;
        }

        public void setType(CommissionType type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Commission[id="+id+",type="+type+",min="+min+",max="+max+",round="+roundOrder+",def-perc="+percentValue+",def-fixed="+fixedValue+",steps="+steps+"]";
        }
    }

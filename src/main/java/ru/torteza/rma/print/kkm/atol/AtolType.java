/*
 * Holds device description values as plain properties: proto, type, model, mode, version and name.
 * The TYPE_ constants name values for the type field and the MODEL_ constants name values for the
 * model field. The setters accept any int, so an unknown code is stored as is and gets meaning
 * only from comparisons made by callers.
 */
package ru.torteza.rma.print.kkm.atol;

/**
 * Информация об устройстве.
 *
 */
public class AtolType {
    /**
     * Type codes run from 0 to 7. TYPE_UNDEF is 0, the same value an unset type field holds, since
     * an int field defaults to 0.
     */
    public static final int TYPE_UNDEF = 0;
    public static final int TYPE_KKM = 1;
    public static final int TYPE_SCALES = 2;
    public static final int TYPE_MEMOPLUS = 3;
    public static final int TYPE_PRINTER = 4;
    public static final int TYPE_POS = 5;
    public static final int TYPE_DISPLAY = 6;
    public static final int TYPE_KEYBOARD = 7;

    /**
     * Model codes are not contiguous, so code that maps them cannot assume a range or use them as
     * array indexes.
     */
    public static final int MODEL_TRIUMF_F = 13;
    public static final int MODEL_FELIX_RF = 14;
    public static final int MODEL_FELIX_02 = 15;
    public static final int MODEL_FELIX_03 = 16;
    public static final int MODEL_TORNADO = 20;
    public static final int MODEL_MERKURY_130 = 22;
    public static final int MODEL_MERCURY_MS_K = 23;
    public static final int MODEL_FELIX_RK_01 = 24;
    public static final int MODEL_FELIX_ZSK_01 = 27;
    public static final int MODEL_FRPINT_01K = 29;
    public static final int MODEL_FRPINT_02K = 30;
    public static final int MODEL_FRPINT_03K = 31;
    public static final int MODEL_FRPINT_88K = 32;
    public static final int MODEL_BIXOLON_01K = 33;
    public static final int MODEL_MICRO_FR_01K = 34;
    public static final int MODEL_FRPINT_5200K = 35;
    public static final int MODEL_FLATON_11K = 35;
    public static final int MODEL_PAYVKP80 = 37;
    public static final int MODEL_PAYPPU700 = 38;
    public static final int MODEL_PAYCTS2000 = 39;
    public static final int MODEL_PAYVKP80_V2 = 41;
    public static final int MODEL_PAYPPU700_V2 = 45;
    public static final int MODEL_PAYCTS2000_V2 = 46;

    private int proto;
    private int type;
    private int model;
    private int mode;
    private String version;
    private String name;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProto() {
        return proto;
    }

    /**
     * The parameter name differs from the field, but the value is stored in proto unchanged.
     */
    public void setProto(int ptoto) {
        this.proto = ptoto;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The version is not part of this text, although the class stores it.
        return "AtolType["
                + "proto="
                + proto
                + ",type="
                + type
                + ",model="
                + model
                + ",mode="
                + mode
                + ",name="
                + name
                + "]";
    }
}

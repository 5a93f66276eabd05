package ru.torteza.rma.print.kkm.shtrih;

/**
 * Информация о драйвере
 *
 */
public class Info {
    /**
    * Тип устройства
    */
    public static int TYPE_KKM = 0;
    /**
     * Device type codes, matched against getType() by equality. They are plain values, not bit
     * flags.
     */
    public static int TYPE_SCALES = 1;
    public static int TYPE_FMEMO = 2;
    public static int TYPE_TRK = 3;
    public static int TYPE_MEMOPLUS = 4;
    public static int TYPE_PRINTER = 5;
    /**
    * Подтип устройства
    */
    public static int SUBTYPE_FR = 0;
    /**
    * Языки
    */
    public static int LANG_RU = 0;
    /**
     * Language codes for getLang(). LANG_RU is 0, the same value an unset lang field holds.
     */
    public static int LANG_EN = 1;
    /**
    * Модели
    */
    public static int SHTRIH_FR_F = 0;
    public static int SHTRIH_FR_F_KZ = 1;
    public static int ELVES_MINI_FR_F = 2;
    public static int FELIKS_R_F = 3;
    public static int SHTRIH_FR_K = 4;
    public static int SHTRIH_950K = 5;
    public static int ELVES_FR_K = 6;
    public static int SHTRIH_MINI_FR_K = 7;
    public static int SHTRIH_FR_F_BEL = 8;
    public static int SHTRIH_KOMBO_FR_K = 9;
    public static int SHTRIH_POS_F = 10;
    public static int SHTRIH_950K_2 = 11;
    public static int SHTRIH_KOMBO_FR_K_2 = 12;
    /**
     * No model constant has the value 13, so a device reporting 13 matches none of these names.
     */
    public static int SHTRIH_MINI_FR_K_2 = 14;
    public static int SHTRIH_KIOSK_FR_K = 15;

    /**
     * All codes default to 0 until set. 0 equals TYPE_KKM, SUBTYPE_FR, LANG_RU and SHTRIH_FR_F, so
     * an unfilled Info reads the same as such a device.
     */
    private int type;
    private int subtype;
    private int proto;
    private int subproto;
    private int model;
    private int lang;
    /**
     * Stays null until setName is called, and toString then prints name=null.
     */
    private String name;

    /**
    * Получить код языка
    */
    public int getLang() {
        return lang;
    }
    /**
    * Задать код языка
    */
    public void setLang(int lang) {
        this.lang = lang;
    }
    /**
    * Получить код модели устройства
    */
    public int getModel() {
        return model;
    }
    /**
    * Задать код модели устройства
    */
    public void setModel(int model) {
        this.model = model;
    }
    /**
    * Получить названия модели устройства
    */
    public String getName() {
        return name;
    }
    /**
    * Задать названия модели устройства
    */
    public void setName(String name) {
        this.name = name;
    }
    /**
    * Получить код протокола обмена с устройством
    */
    public int getProto() {
        return proto;
    }
    /**
    * Задать код протокола обмена с устройством
    */
    public void setProto(int proto) {
        this.proto = proto;
    }
    /**
    * Получить код подпротокола(версии) обмена с 
    * устройством
    */
    public int getSubproto() {
        return subproto;
    }
    /**
    * Задать код подпротокола(версии) обмена с 
    * устройством
    */
    public void setSubproto(int subproto) {
        this.subproto = subproto;
    }
    /**
    * Получить код подтипа устройства
    */
    public int getSubtype() {
        return subtype;
    }
    /**
    * Задать код подтипа устройства
    */
    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }
    /**
    * Получить код типа устройства
    */
    public int getType() {
        return type;
    }
    /**
    * Задать код типа устройства
    */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The log text starts with ShtrihInfo rather than Info and shows every code as a raw
        // number, e.g. model=7 for SHTRIH_MINI_FR_K.
        return "ShtrihInfo["+
                "type="+type+","+
                "subtype="+subtype+","+
                "proto="+proto+","+
                "subproto="+subproto+","+
                "model="+model+","+
                "lang="+lang+","+
                "name="+name+"]";
    }

}

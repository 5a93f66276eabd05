/*
 * Holds the application's settings as one mutable, serializable bean: profiles and proxy, payment
 * checks, KKM connection, printing, LPT and file-printer output, UI layout, hot keys and
 * passwords. The field initializers and the constructor set the starting values. Every other
 * member is a getter or setter over its own field, though a few getters return a substitute value
 * instead of the stored one. No method validates input or depends on another being called first,
 * so any order of set calls gives the same state.
 */
package ru.torteza.rma.app;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.model.Proxy;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.print.PrintSystemType;
import ru.torteza.rma.print.ipp.lpt.LPTPrinterModel;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.utils.HotKeyElement;

/**
 * Every non-transient field is serialized. Any non-null Proxy, Profile, list, HotKeyElement
 * element or other object field must therefore be serializable itself, or writing the object
 * throws NotSerializableException.
 */
public class ConfigurationData implements Serializable {

    /**
     * Identifies the serialized form. If it changes, streams written with the old value fail to
     * load with InvalidClassException, so keep it while older saved configurations must still be
     * read.
     */
    private static final long serialVersionUID = 2851247641241471765L;

    /**
     * Defaults for a fresh configuration. Field initializers run before this body, so
     * sessionLifeTime and the two KKM sections get the same values twice. Java deserialization
     * does not call this constructor, so a field missing from an older stream keeps false, 0 or
     * null instead of these defaults; checkBalance, for example, would read back false.
     */
    public ConfigurationData() {
        checkNewPaymentsOnExit = true;
        checkDupPaymentsToday = true;
        checkSumPayment=false;
        // checkSum starts at 30000 while checkSumPayment starts false; they are separate fields,
        // and setting one never changes the other.
        checkSum=30000;
        expandTree = true;
        printerFontSize = 10;
        usePasswordProtection = false;
        checkBalance = true;
        kkmPurchaseSection = 1;
        kkmInterestSection = 1;
        printDocument = true;
        barcodeScannerPresent = true;
        isAutoPayments = true;
        isUseAbsControl = false;
        contantPanelLocationCenter = false;
        sessionLifeTime = 30L;
        // getDocType writes PD4 into this field again on every call, so this initial value and the
        // getter agree.
        currentType = DocType.PD4;
    }

    /**
     * Not set by the constructor, so it starts with the Java default false.
     */
    private boolean checkOnlinePayment;
    public boolean isCheckOnlinePayment() {
        return checkOnlinePayment;
    }
    public void setCheckOnlinePayment(boolean checkOnlinePayment) {
        this.checkOnlinePayment = checkOnlinePayment;
    }
	
	
	/**
	 * Proxy, profiles and selectedProfile have package access, so code in the same package can
	 * assign them directly without the setters; all three are null until set.
	 */
	Proxy proxy ;
  public Proxy getProxy () {
    return this.proxy;
  }
  public void setProxy (Proxy proxySetting ) {
    this.proxy = proxySetting ;
  }
	
	List<Profile> profiles;
  public List<Profile> getProfiles () {
    return this.profiles;
  }
  /**
   * Stores the caller's list reference itself, so later changes the caller makes to that list are
   * seen here, and the reverse.
   */
  public void setProfiles (List<Profile> profilesSettings ) {
    this.profiles = profilesSettings ;
  }

  Profile selectedProfile;
  public Profile getSelectedProfile () {
    return this.selectedProfile;
  }
  /**
   * Not checked against profiles: the selected profile may be any object, including one absent
   * from the list, or null.
   */
  public void setSelectedProfile (Profile profile ) {
    this.selectedProfile = profile ;
  }
	
	/**
	 * Initialised here and again in the constructor to 30; the setter accepts any long, including
	 * zero or negative values.
	 */
	private long sessionLifeTime = 30;

		
	public long getSessionLifeTime() {
		return sessionLifeTime;
	}

	public void setSessionLifeTime( long sessionLifeTime ) {
		this.sessionLifeTime =  sessionLifeTime;
	}

	private DocType currentType;	
	
	/**
	 * Assigns PD4 to currentType before returning it, so every call yields PD4 and leaves the
	 * field at PD4 whatever it held before, including a value restored by deserialization.
	 */
	public DocType getDocType () {
		currentType = DocType.PD4;
		return currentType;
	}


	private boolean isUseAbsControl;
	public boolean isIsUseAbsControl() {
		return isUseAbsControl;
	}
	public void setIsUseAbsControl(boolean isUseAbsControl) {
		this.isUseAbsControl = isUseAbsControl;
	}

	private boolean isAutoPayments;
	public boolean isIsAutoPayments() {
		return isAutoPayments;
	}
	public void setIsAutoPayments(boolean isAutoPayments) {
		this.isAutoPayments = isAutoPayments;
	}

	private boolean FLAGPoint ;
	public boolean isFLAGPoint1() {
      return true;
	}
	public void setFLAGPoint(boolean FLAGPoint) {
		this.FLAGPoint = FLAGPoint;
	}

    private boolean checkDupPaymentsToday;


    public boolean isCheckDupPaymentsToday() {
        return checkDupPaymentsToday;
    }

    public void setCheckDupPaymentsToday(boolean checkDupPaymentsToday) {
        this.checkDupPaymentsToday = checkDupPaymentsToday;
    }


    private boolean checkNewPaymentsOnExit;

    public boolean isCheckNewPaymentsOnExit() {
    return checkNewPaymentsOnExit;
    }

    public void setCheckNewPaymentsOnExit(boolean checkNewPayments) {
        this.checkNewPaymentsOnExit = checkNewPayments;
    }

    private int checkSum;
    public int getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum=checkSum;
    }

    private boolean checkSumPayment;
    public boolean isCheckSumPayment() {
        return checkSumPayment;
    }

    public void setCheckSumPayment(boolean checkSumPayment) {
        this.checkSumPayment = checkSumPayment;
    }


    /**
     * Not set by the constructor, so it starts false.
     */
    private boolean sendNewPaymentsAuto;

    public boolean isSendNewPaymentsAuto() {
        return sendNewPaymentsAuto;
    }

    public void setSendNewPaymentsAuto(boolean sendNewPaymentsAuto) {
        this.sendNewPaymentsAuto = sendNewPaymentsAuto;
    }


    private boolean expandTree;

    public boolean isExpandTree() {
        return expandTree;
    }

    public void setExpandTree(boolean expandTree) {
        this.expandTree = expandTree;
    }


    /**
     * No default; the getter returns null until a value is set.
     */
    private String kkmPassword;

    public String getKkmPassword() {
        return kkmPassword;
    }

    public void setKkmPassword(String kkmPassword) {
        this.kkmPassword = kkmPassword;
    }

    private String kkmPort;

    public String getKkmPort() {
        return kkmPort;
    }

    public void setKkmPort(String kkmPort) {
        this.kkmPort = kkmPort;
    }

    /**
     * Boxed so it can be null until set; unboxing the getter's result into an int while unset
     * throws NullPointerException.
     */
    private Integer kkmSpeed;

    public Integer getKkmSpeed() {
        return kkmSpeed;
    }

    public void setKkmSpeed(Integer kkmSpeed) {
        this.kkmSpeed = kkmSpeed;
    }

    /**
     * null until set; the constructor gives it no default.
     */
    private KkmType kkmType;

    public KkmType getKkmType() {
        return kkmType;
    }

    public void setKkmType(KkmType kkmType) {
        this.kkmType = kkmType;
    }



    private String printerName;

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    private boolean printDocument;

    public boolean isPrintDocument() {
        return printDocument;
    }

    public void setPrintDocument(boolean printDocument) {
        this.printDocument = printDocument;
    }

    private boolean printRequest;

    public boolean isPrintRequest() {
        return printRequest;
    }

    public void setPrintRequest(boolean printRequest) {
        this.printRequest = printRequest;
    }

    private boolean printForbidChange;

    public boolean isPrintForbidChange() {
        return printForbidChange;
    }

    public void setPrintForbidChange(boolean printForbidChange) {
        this.printForbidChange = printForbidChange;
    }

    private String printerFont;

    public String getPrinterFont() {
        return printerFont;
    }

    public void setPrinterFont(String printerFont) {
        this.printerFont = printerFont;
    }



    /**
     * Starts at 10 from the constructor; the setter stores any int, including 0 or negatives.
     */
    private int printerFontSize;

    public int getPrinterFontSize() {
        return printerFontSize;
    }

    public void setPrinterFontSize(int printerFontSize) {
        this.printerFontSize = printerFontSize;
    }

    /**
     * null until set; the constructor does not pick a default locale.
     */
    private Locale locale;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    private String softwarePassword;

    public String getSoftwarePassword() {
        return softwarePassword;
    }

    public void setSoftwarePassword(String softwarePassword) {
        this.softwarePassword = softwarePassword;
    }

    /**
     * Its setter comes after the confPassword members. This flag and useConfPasswordProtection are
     * independent fields, so enabling one does not enable the other.
     */
    private boolean usePasswordProtection;

    public boolean isUsePasswordProtection() {
        return usePasswordProtection;
    }

    private String confPassword;
    public String getConfPassword() {
            return confPassword;
        }

        public void setConfPassword(String confPassword) {
            this.confPassword = confPassword;
        }

        private boolean useConfPasswordProtection;

        public boolean isUseConfPasswordProtection() {
            return useConfPasswordProtection;
        }

        public void setUseConfPasswordProtection(boolean useConfPasswordProtection) {
            this.useConfPasswordProtection = useConfPasswordProtection;
        }

    public void setUsePasswordProtection(boolean usePasswordProtection) {
        this.usePasswordProtection = usePasswordProtection;
    }

    private boolean checkBalance;

    public boolean isCheckBalance() {
        return checkBalance;
    }

    public void setCheckBalance(boolean checkBalance) {
        this.checkBalance = checkBalance;
    }

    private String skin;

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    private int kkmScroll;

    public int getKkmScroll() {
        return kkmScroll;
    }

    public void setKkmScroll(int kkmScroll) {
        this.kkmScroll = kkmScroll;
    }


    private int kkmInterestSection = 1;


    /**
     * Clamps non-positive values to 1 on read while the field keeps what was set. After
     * setKkmInterestSection(0) or (-3) this returns 1; after (2) it returns 2. The clamp also
     * covers a 0 left by deserialization.
     */
    public int getKkmInterestSection() {
        if (kkmInterestSection <= 0)
            return 1;
        else
            return kkmInterestSection;
    }

    public void setKkmInterestSection(int kkmInterestSection) {
        this.kkmInterestSection = kkmInterestSection;
    }

    private int kkmPurchaseSection = 1;

    /**
     * Same clamp as getKkmInterestSection: values of 0 or less read as 1, and larger values pass
     * through unchanged.
     */
    public int getKkmPurchaseSection() {
        if (kkmPurchaseSection <= 0)
            return 1;
        else
            return kkmPurchaseSection;
    }

    public void setKkmPurchaseSection(int kkmPurchaseSection) {
        this.kkmPurchaseSection = kkmPurchaseSection;
    }

    private String beginAdvText;

    public String getBeginAdvText() {
        return beginAdvText;
    }

    public void setBeginAdvText(String beginAdvText) {
        this.beginAdvText = beginAdvText;
    }

    private String endAdvText;

    public String getEndAdvText() {
        return endAdvText;
    }

    public void setEndAdvText(String endAdvText) {
        this.endAdvText = endAdvText;
    }

    private boolean hideMenu;

    public boolean isHideMenu() {
        return hideMenu;
    }

    public void setHideMenu(boolean hideMenu) {
        this.hideMenu = hideMenu;
    }

    /**
     * Written by two setter names, setHotKeys and setHkes, which both replace this array. The
     * array is stored and returned by reference, so editing the returned elements changes this
     * configuration.
     */
    private HotKeyElement[] hkes;

    public HotKeyElement[] getHotKeys() {
        return hkes;
    }

    public void setHotKeys(HotKeyElement[] hkes) {
        this.hkes = hkes;
    }

    /**
     * Boxed; null means no font size was set, and the constructor leaves it null.
     */
    private Integer softwareFontSize;

    public Integer getSoftwareFontSize() {
        return softwareFontSize;
    }

    public void setSoftwareFontSize(Integer softwareFontSize) {
        this.softwareFontSize = softwareFontSize;
    }

    private boolean barcodeScannerPresent;

    public boolean isBarcodeScannerPresent() {
        return barcodeScannerPresent;
    }

    public void setBarcodeScannerPresent(boolean barcodeScannerPresent) {
        this.barcodeScannerPresent = barcodeScannerPresent;
    }

    private String remoteKKMAddress;

    public String getRemoteKKMAddress() {
        return remoteKKMAddress;
    }

    public void setRemoteKKMAddress(String remoteKKMAddress) {
        this.remoteKKMAddress = remoteKKMAddress;
    }

    /**
     * Reached through getPrintSystemType and setPrintSystemType rather than names matching the
     * field; null until set.
     */
    private PrintSystemType pst;

    public PrintSystemType getPrintSystemType() {
        return pst;
    }

    public void setPrintSystemType(PrintSystemType pst) {
        this.pst = pst;
    }

    public void setHkes(HotKeyElement[] hkes) {
        this.hkes = hkes;
    }


    /**
     * Boolean rather than boolean, so it has three states: null until set, then true or false.
     * Using the getter's result in a condition without a null check throws NullPointerException
     * while unset.
     */
    private Boolean printServer;

    public Boolean getPrintServer() {
        return printServer;
    }

    public void setPrintServer(Boolean printServer) {
        this.printServer = printServer;
    }

    /**
     * File-printer settings with no defaults: the strings start null and filePrinterUseFS starts
     * false.
     */
    private String filePrinterCharacter;
    private String filePrinterFileName;
    private String filePrinterPath;
    private boolean filePrinterUseFS;

    public String getFilePrinterCharacter() {
        return filePrinterCharacter;
    }

    public String getFilePrinterFileName() {
        return filePrinterFileName;
    }

    public String getFilePrinterPath() {
        return filePrinterPath;
    }

    public boolean isFilePrinterUseFS() {
        return filePrinterUseFS;
    }

    public void setFilePrinterCharacter(String filePrinterCharacter) {
        this.filePrinterCharacter = filePrinterCharacter;
    }

    public void setFilePrinterFileName(String filePrinterFileName) {
        this.filePrinterFileName = filePrinterFileName;
    }

    public void setFilePrinterPath(String filePrinterPath) {
        this.filePrinterPath = filePrinterPath;
    }

    public void setFilePrinterUseFS(boolean filePrinterUseFS) {
        this.filePrinterUseFS = filePrinterUseFS;
    }

    private String lptPort;

    public void setLptPort(String lptPort) {
        this.lptPort = lptPort;
    }

    public String getLptPort() {
        return lptPort;
    }

    /**
     * Read and written through getLptEcoding and setLptEcoding, spelled as the field is.
     */
    private String lptEcoding;

    public String getLptEcoding() {
        return lptEcoding;
    }

    private boolean lptPKO;

    public boolean isLptPKO() {
        return lptPKO;
    }

    private boolean lptStamp;

    public boolean isLptStamp() {
        return lptStamp;
    }

    public void setLptEcoding(String lptEcoding) {
        this.lptEcoding = lptEcoding;
    }

    public void setLptPKO(boolean lptPKO) {
        this.lptPKO = lptPKO;
    }

    public void setLptStamp(boolean lptStamp) {
        this.lptStamp = lptStamp;
    }

    private boolean lptReverse;

    public boolean isLptReverse() {
        return lptReverse;
    }

    public void setLptReverse(boolean lptReverse) {
        this.lptReverse = lptReverse;
    }

    private LPTPrinterModel lptPrinterModel;

    public LPTPrinterModel getLptPrinterModel() {
        return lptPrinterModel;
    }

    public void setLptPrinterModel(LPTPrinterModel lptPrinterModel) {
        this.lptPrinterModel = lptPrinterModel;
    }

    /**
     * Stored as a short, so callers passing an int must cast and lose the high bits, e.g. 65537
     * becomes 1.
     */
    private short tillType;

    public short getTillType() {
        return tillType;
    }

    public void setTillType(short tillType) {
        this.tillType = tillType;
    }

    private int dividerLocation;

    public int getDividerLocation() {
        // Zero stands for unset, so a new or deserialized object with no stored value reads as
        // 200, and storing 0 explicitly also reads back as 200. Any non-zero value, including
        // negatives such as -5, is returned as stored.
        return dividerLocation == 0 ? 200 : dividerLocation;
    }

    public void setDividerLocation(int dividerLocation) {
        this.dividerLocation = dividerLocation;
    }

    /**
     * The constructor sets this to false, which only restates the Java default.
     */
    private boolean contantPanelLocationCenter;
    public boolean isContantPanelLocationCenter() {
        return contantPanelLocationCenter;
    }

    public void setContantPanelLocationCenter(boolean contantPanelLocationCenter) {
        this.contantPanelLocationCenter = contantPanelLocationCenter;
    }
}

/*
 * Serializable description of a payable service: ids and codes, several display names, provider
 * and bank details, processing, verification and provider type codes, sum limits, two commissions,
 * child services, a checkRender string and two property maps. Grouped short constants give the
 * type code values. Equality and hashing use only id, so two Service objects with the same id
 * count as one service in sets, maps and list lookups, whatever their other fields hold.
 */
package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Service implements Serializable
{
  private static final long serialVersionUID = 4758321263511960471L;
  /**
   * The constants come in three groups by prefix, and values repeat across the groups (2 is both
   * PROCESSING_HALFONLINE and VERIFY_NONE), so a stored short only has meaning alongside the field
   * it came from.
   */
  public static final short PROCESSING_ONLINE = 0;
  public static final short PROCESSING_OFFLINE = 1;
  public static final short PROCESSING_HALFONLINE = 2;
  /**
   * The VERIFY values run in reverse of their listed order: REQUIRED is 0, OPTIONAL is 1 and NONE
   * is 2, so a verifyType left at its default of 0 equals VERIFY_REQUIRED.
   */
  public static final short VERIFY_NONE = 2;
  public static final short VERIFY_OPTIONAL = 1;
  public static final short VERIFY_REQUIRED = 0;
  /**
   * The PROVIDER codes are not contiguous (1, 2, 5, 6, 11), so a range check such as 1 to 11 also
   * admits unlisted values such as 3.
   */
  public static final short PROVIDER_MOBILE = 1;
  public static final short PROVIDER_YANDEX = 2;
  public static final short PROVIDER_CARDS = 5;
  public static final short PROVIDER_UNIVERSAL = 6;
  public static final short PROVIDER_HYPERKASSA = 11;
  private short id;
  private int code;
  private String barcodePrefix;
  private String name;
  private String printName;
  private String shortName;
  private String fullName;
  private String altName;
  private String legalName;
  private String inn;
  private String providerInn;
  private String support;
  private String contractNo;
  private String kpp;
  private String kbk;
  private String okato;
  private String bankName;
  private String bankBik;
  private String bankRs;
  private String bankKs;
  private String paymentDetails;

  /**
   * processingType starts at 0, which equals PROCESSING_ONLINE, until a setter assigns another
   * value.
   */
  private short processingType;
  private short verifyType;
  /**
   * providerType's default of 0 matches none of the PROVIDER constants.
   */
  private short providerType;
  private String provider;
  private String logo;
  /**
   * minSum and maxSum are boxed so they can be null, unlike code and id.
   */
  private Integer minSum;
  private Integer maxSum;
  private Commission commission;
  /**
   * A second Commission, kept separate from commission; both start null.
   */
  private Commission minCommission;
  private String warning;
  private List<Integer> childServices;
  private String checkRender;
  /**
   * prov holds a Provider object, while provider is a plain String and provService is a
   * ServiceProvider; the three are set independently.
   */
  private Provider prov;
  private ServiceProvider provService;

  /**
   * properties starts null while providerProperties starts as an empty HashMap, so only the latter
   * can be added to without a null check.
   */
  private Map<String, String> properties;
  private Map<String, String> providerProperties = new HashMap<String, String>();

  public Provider getProv() {
	return prov;
}
public void setProv(Provider prov) {
	this.prov = prov;
}
public ServiceProvider getProvService() {
	return provService;
}
public void setProvService(ServiceProvider provService) {
	this.provService = provService;
}
public String getFullName() {
	return fullName;
}
public void setFullName(String fullName) {
	this.fullName = fullName;
}
public short getId()
  {
    return this.id;
  }

  public void setId(short id)
  {
    this.id = id;
  }

  public String getLogo()
  {
    return this.logo;
  }

  public void setLogo(String logo)
  {
    this.logo = logo;
  }

  public Commission getCommission()
  {
    return this.commission;
  }

  public void setCommission(Commission commission)
  {
    this.commission = commission;
  }

  public Integer getMaxSum()
  {
    return this.maxSum;
  }

  public void setMaxSum(Integer maxSum)
  {
    this.maxSum = maxSum;
  }

  public Integer getMinSum()
  {
    return this.minSum;
  }

  public void setMinSum(Integer minSum)
  {
    this.minSum = minSum;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getPrintName()
  {
    return this.printName;
  }

  public void setPrintName(String printName)
  {
    this.printName = printName;
  }

  public short getProcessingType()
  {
    return this.processingType;
  }

  public void setProcessingType(short processingType)
  {
    this.processingType = processingType;
  }

  public String getShortName()
  {
    return this.shortName;
  }

  public void setShortName(String shortName)
  {
    this.shortName = shortName;
  }

  public short getVerifyType()
  {
    return this.verifyType;
  }

  public void setVerifyType(short verifyType)
  {
    this.verifyType = verifyType;
  }

  public short getProviderType()
  {
    return this.providerType;
  }

  public void setProviderType(short providerType)
  {
    this.providerType = providerType;
  }

  public String getWarning()
  {
    return this.warning;
  }

  public void setWarning(String warning)
  {
    this.warning = warning;
  }

  /**
   * Returns the stored list itself, so changes the caller makes to it also change this Service.
   */
  public List<Integer> getChildServices()
  {
    return this.childServices;
  }

  public void setChildServices(List<Integer> childServices)
  {
    this.childServices = childServices;
  }

  public String getContractNo()
  {
    return this.contractNo;
  }

  public void setContractNo(String contractNo)
  {
    this.contractNo = contractNo;
  }

  public String getInn()
  {
    return this.inn;
  }

  public void setInn(String inn)
  {
    this.inn = inn;
  }

  public String getProviderInn()
  {
    return this.providerInn;
  }

  public void setProviderInn(String providerInn)
  {
    this.providerInn = providerInn;
  }

  public String getLegalName()
  {
    return this.legalName;
  }

  public void setLegalName(String legalName)
  {
    this.legalName = legalName;
  }

  public String getSupport()
  {
    return this.support;
  }

  public void setSupport(String support)
  {
    this.support = support;
  }

  public int getCode()
  {
    return this.code;
  }

  public void setCode(int code)
  {
    this.code = code;
  }

  public String getCheckRender()
  {
    return this.checkRender;
  }

  public void setCheckRender(String checkRender)
  {
    this.checkRender = checkRender;
  }

  public String getProvider()
  {
    return this.provider;
  }

  public void setProvider(String provider)
  {
    this.provider = provider;
  }

  public String getAltName()
  {
    return this.altName;
  }

  public void setAltName(String altName)
  {
    this.altName = altName;
  }

  public Commission getMinCommission()
  {
    return this.minCommission;
  }

  public void setMinCommission(Commission minCommission)
  {
    this.minCommission = minCommission;
  }

  public String getBarcodePrefix()
  {
    return this.barcodePrefix;
  }

  public void setBarcodePrefix(String barcodePrefix)
  {
    this.barcodePrefix = barcodePrefix;
  }

  public String getKpp()
  {
    return this.kpp;
  }

  public void setKpp(String kpp)
  {
    this.kpp = kpp;
  }

  public String getKbk()
  {
    return this.kbk;
  }

  public void setKbk(String kbk)
  {
    this.kbk = kbk;
  }

  public String getOkato()
  {
    return this.okato;
  }

  public void setOkato(String okato)
  {
    this.okato = okato;
  }

  public String getBankName()
  {
    return this.bankName;
  }

  public void setBankName(String bankName)
  {
    this.bankName = bankName;
  }

  public String getBankBik()
  {
    return this.bankBik;
  }

  public void setBankBik(String bankBik)
  {
    this.bankBik = bankBik;
  }

  public String getBankRs()
  {
    return this.bankRs;
  }

  public void setBankRs(String bankRs)
  {
    this.bankRs = bankRs;
  }

  public String getBankKs()
  {
    return this.bankKs;
  }

  public void setBankKs(String bankKs)
  {
    this.bankKs = bankKs;
  }

  public String getPaymentDetails()
  {
    return this.paymentDetails;
  }

  public void setPaymentDetails(String paymentDetails)
  {
    this.paymentDetails = paymentDetails;
  }

  public Map<String, String> getProperties()
  {
    return this.properties;
  }

  public void setProperties(Map<String, String> properties)
  {
    this.properties = properties;
  }

  public Map<String, String> getProviderProperties()
  {
    return this.providerProperties;
  }

  public void setProviderProperties(Map<String, String> providerProperties)
  {
    this.providerProperties = providerProperties;
  }

  /**
   * Two services are equal when their ids match, and all other fields are ignored: services with
   * id 7 but different names are equal, and List.indexOf or a HashSet treats them as one.
   */
  @Override
  public boolean equals(Object obj)
  {
    // null and non-Service objects are never equal, and instanceof also accepts subclasses of
    // Service.
    if (obj == null)
    {
      return false;
    }
    if (!(obj instanceof Service))
    {
      return false;
    }

    Service serv = (Service)obj;
    if(serv.id != id) {
    	return false;
    }
    return true;
  }

  /**
   * Returns the short id widened to int, which keeps hashing consistent with equals: id 7 hashes
   * to 7, and a negative id gives a negative hash.
   */
  @Override
  public int hashCode()
  {
    return this.id;
  }

  /**
   * Prints only id, code, name, checkRender and childServices, for logging.
   */
  @Override
  public String toString()
  {
    return "Sevice[id=" + this.id + ",code=" + this.code + ",name=" + this.name + ",check=" + this.checkRender + ",child=" + this.childServices + "]";
  }
}

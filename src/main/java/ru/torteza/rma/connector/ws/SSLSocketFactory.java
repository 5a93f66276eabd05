package ru.torteza.rma.connector.ws;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.MessageFormat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import rmai18n.LocBundle;

/**
 * Класс для создания SSL соединения
 */
public class SSLSocketFactory {

    /**
     * Создает фабрику SSL соединений по пути к PKCS12 сертификату
     * @param certPath Путь к файлу
     * @param certPass Пароль к сертификату
     * @return Фабрика для создания соединений
     * @throws java.lang.SecurityException Исключение, бросается при неправильном пути или пароле
     */
    public static javax.net.ssl.SSLSocketFactory getFactory(String certPath, String certPass) throws SecurityException{
        try{
            TrustManager[] trustmanagers = null;
            //Создаем хранилище ключей, получаем данные из строки
            KeyStore trustStore = KeyStore.getInstance("JKS");
            trustStore.load(new ByteArrayInputStream(
                    Base64.decodeBase64(tmp.getBytes())),
                    "QZt64WK8Vdxq".toCharArray());

            //Создаем стандартную фабрику, заполняем ее данными из хранилища
            TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmfactory.init(trustStore);
            trustmanagers = tmfactory.getTrustManagers();

            //Создаем фабрику для ключей
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            //Создаем хранилище ключей PKCS12, заполняем данными из файла
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            FileInputStream certStream = new FileInputStream(certPath);
            try{
                keyStore.load(certStream, certPass.toCharArray());
            }finally{
                certStream.close();
            }

            //Заполняем ключами фабрику
            kmf.init(keyStore, certPass.toCharArray());

            //Получаем ключи из фабрики
            KeyManager[] keymanagers = kmf.getKeyManagers();

            //Создаем на основе этих данных SSLContext
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(keymanagers, trustmanagers, new SecureRandom());

            //Получаем фабрику
            return sslcontext.getSocketFactory();

        }catch (Exception e){
            throw new SecurityException("Error installing the certificate, possibly the wrong path or password");
        }
    }


    /**
     * Создает SSL фабрику{@link SSLSocketFactory} без клиентского сертификата
     * @return Фабрика для создания SSL соединений
     */
    public static javax.net.ssl.SSLSocketFactory getSimpleFactory() throws SecurityException{
        try{
            TrustManager[] trustmanagers = null;
            //Создаем хранилище ключей, получаем данные из строки
            KeyStore trustStore = KeyStore.getInstance("JKS");
            trustStore.load(new ByteArrayInputStream(
                    Base64.decodeBase64(tmp.getBytes())),
                    "QZt64WK8Vdxq".toCharArray());
            
            //Создаем стандартную фабрику, заполняем ее данными из хранилища
            TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmfactory.init(trustStore);
            trustmanagers = tmfactory.getTrustManagers();

            //Создаем SSL фабрику c заполненным менеджером доверия
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, trustmanagers, new SecureRandom());

            //Получаем фабрику
            return sslcontext.getSocketFactory();
        }catch (Exception e){
            throw new SecurityException("Error installing the certificate, possibly the wrong path or password");
        }
    }


    /**
     * Создает обработчик для проверки имени хоста с сервером
     * @return Проверяющий обработчик
     */
    public static HostnameVerifier getVerifier(){
        HostnameVerifier hv =
                new HostnameVerifier() {
                    private Logger log = Logger.getLogger("net");
                    /**
                     * Сверяет имя хоста с CN сертификатов сервера
                     * @param hostname Имя сервера
                     * @param session Текущая сессия
                     * @return true - если сервер удовлетворяет условиям, иначе false
                     */ 
                    @Override
                    public boolean verify(String hostname,
                                          SSLSession session) {
                        String ccn="CN="+hostname;
                        String dn=null;
                        try{
                            for(int i=0;i<Math.min(1,session.getPeerCertificates().length);i++){
                                X509Certificate cert=(X509Certificate)session.getPeerCertificates()[i];
                                dn=cert.getSubjectDN().getName();
                                int cnStart=dn.toUpperCase().indexOf("CN=");
                                int cnEnd=dn.indexOf(",",cnStart);
                                String cn=dn.substring(cnStart,cnEnd<0?dn.length():cnEnd);
                                if(cn.equals(ccn)){
                                    return true;
                                }
                                if(ccn.matches(""+cn.replace(".", "\\.").replace("-","\\-").replace("*", "[^.]*"))){
                                    return true;
                                }
                                log.error(MessageFormat.format(LocBundle.getMessageLog("rma.connector.wrgservaddr"),cn,ccn));
                            }
                        }catch(Exception e){
                            log.error(MessageFormat.format(LocBundle.getMessageLog("rma.connector.cervererr"),e.getMessage(),dn));
                            return false;
                        }
                        return   false;
                    }
                };
        return hv;
    }

    public final static String tmp="/u3+7QAAAAIAAAABAAAAAgANc29mdCBsb2dpYyBjYQAAARtN7GFbAAVYLjUwOQAABJYwggSSMIIDeqADAgECAgkAp8csqJnLMqYwDQYJKoZIhvcNAQEFBQAwgYwxCzAJBgNVBAYTAlJVMQ4wDAYDVQQIEwVBbHRhaTEQMA4GA1UEBxMHQmFybmF1bDETMBEGA1UEChMKU29mdCBMb2dpYzELMAkGA1UECxMCSVQxFjAUBgNVBAMTDVNvZnQgTG9naWMgQ0ExITAfBgkqhkiG9w0BCQEWEmluZm9Ac29mdC1sb2dpYy5ydTAeFw0wODA3MjMwMzEzMjlaFw0yODA3MTgwMzEzMjlaMIGMMQswCQYDVQQGEwJSVTEOMAwGA1UECBMFQWx0YWkxEDAOBgNVBAcTB0Jhcm5hdWwxEzARBgNVBAoTClNvZnQgTG9naWMxCzAJBgNVBAsTAklUMRYwFAYDVQQDEw1Tb2Z0IExvZ2ljIENBMSEwHwYJKoZIhvcNAQkBFhJpbmZvQHNvZnQtbG9naWMucnUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDRQmNLYYb5bdexVYNxvTTQxtGoD3InQWII0nyQlwrb+KY0UxQ5sCR7AfCpzuJv/0bs7ONgwfKOXsnj6qwfNSyRIaPQeZ968p1LnFHpvGVcYZnPEDG9A2KlzG4fYZnA+sHXi/shHuJLGErKPFT9Fz4u0dLEURnGlwEN7wvpOMoillS1R8B76tOqv0u3jbNuK+BV9QSDZ+lq5kN+HjqYlZjNnA3Zp/Rz9LGoyq3qEz1X8oWCFeH4mffC6lCNdB8+wwh1ajjso1Gmlqv30yxlFGkAMTMTvv4QgLVgSyNQaDIvgo3FvOD5O4fXotN4lfCRWc5mbVFzTYwZ3/0NkURcfnoXAgMBAAGjgfQwgfEwHQYDVR0OBBYEFGjzUaj8TsLWC3Q7yMACYFnOW5BAMIHBBgNVHSMEgbkwgbaAFGjzUaj8TsLWC3Q7yMACYFnOW5BAoYGSpIGPMIGMMQswCQYDVQQGEwJSVTEOMAwGA1UECBMFQWx0YWkxEDAOBgNVBAcTB0Jhcm5hdWwxEzARBgNVBAoTClNvZnQgTG9naWMxCzAJBgNVBAsTAklUMRYwFAYDVQQDEw1Tb2Z0IExvZ2ljIENBMSEwHwYJKoZIhvcNAQkBFhJpbmZvQHNvZnQtbG9naWMucnWCCQCnxyyomcsypjAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQCyrTuMvWTtrLMkiuTnpGmFeLt/O3QtJpmKLGzGyY4Cb9XoOSx+PL259cvvYCv51+47q1NjhVE/k4mLTh444h9+7P6k6pvNewNmzAXxEUhO44yi/swAiNc4h26GLz/MqOZyYmiglKVXWLcgtHBukwWcTkU7SMWV5vUiJCBvU4lMpbfuuY15x7+S1H2VQ4t8Ph5lIsxWYLn+OL9IzH5lAtgbS6YS+gNMWW8QjtMjgTVPgkOtfV8x1i2fU/X3EPeiwlhH1URVRCd9DNjaXjMGWaydKIqb8VIzQ0P/OTmdlvKz9Vx+XvK2qACphN2i+WbL4l+R2L6iKZumr3dWbquDotZGENMMz4Og0SqQQTEkEwvdY0pY1uo=";

}

package ru.torteza.rma.connector.ws;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Класс для подписи сообщений перед отправкой серверу и проверке подписи сообщения
 */
public class SignatureAuth {
    public static final String defaultSignMethod="SHA1withRSA";
    private Logger logger=Logger.getLogger(SignatureAuth.class);
    private PrivateKey privKey;
    private PublicKey pubKey;
    private String signMethod = defaultSignMethod;
    /**
     * Создает класс подписи с алгоритмом по умолчанию
     * @param priv Закрытый ключ
     * @param pub Открытый ключ
     * @throws BasicSecurityException Обертка вокруг различных исключений при создании ключей
     */
    public SignatureAuth(String priv,String pub) throws BasicSecurityException{        
        try {
            privKey=KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(priv.getBytes("utf-8"))));
            pubKey=KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(pub.getBytes("utf-8"))));

        } catch (InvalidKeySpecException ex) {
            logger.error(ex.getMessage());
            //Прокидываем ошибку наверх
            throw new BasicSecurityException(ex);
        }
        catch (Exception ex) {
            logger.error(ex.getMessage());
            //Прокидываем ошибку наверх
            throw new BasicSecurityException(ex);       
        }
    }
    /**
     * Создает класс подписи с алгоритмом, задающимся пользователем
     * @param privKey Закрытый ключ
     * @param pubKey Открытый ключ
     * @param signMethod Алгоритм подписи
     * @throws BasicSecurityException Обертка вокруг различных исключений при создании ключей
     */
    public SignatureAuth(String privKey, String pubKey, String signMethod) throws BasicSecurityException {
        this (privKey,pubKey);
        this.signMethod = signMethod;       
    }
    /**
     * Проверяет подлинность подписи сообщения
     * @param message Сообщение
     * @param sign Подпись
     * @return Результат проверки
     * @throws SignatureException Исключение при обработке данных
     */
    public boolean verifySignature(String message,String sign)throws SignatureException{
        try{
            Signature signature = Signature.getInstance(signMethod);
            signature.initVerify(pubKey);
            signature.update(message.getBytes("utf-8"));
            return signature.verify(Base64.decodeBase64(sign.getBytes("utf-8")));
        }catch (UnsupportedEncodingException ex){
            logger.error(ex.getMessage());
            throw new SignatureException(ex);
        }catch (InvalidKeyException ex){
            logger.error(ex.getMessage());
            throw new SignatureException(ex);
        }catch (NoSuchAlgorithmException ex){
            logger.error(ex.getMessage());
            throw new SignatureException(ex);
        }    
    }
    /**
     * Подписывает сообщение закрытым ключом
     * @param message Сообщение для подписи
     * @return Подпись сообщения в виде строки
     * @throws SignatureException Исключение при обработке данных
     */
    public String signMessage(String message)throws SignatureException{
        try{
            Signature signature = Signature.getInstance(signMethod);
            signature.initSign(privKey);
            signature.update(message.getBytes("utf-8"));
            return new String(Base64.encodeBase64(signature.sign()),"utf-8");
        }catch (UnsupportedEncodingException ex){
            logger.error(ex.getMessage());
            throw new SignatureException(ex);
        }catch (InvalidKeyException ex){
            logger.error(ex.getMessage());
            throw new SignatureException(ex);
        }catch (NoSuchAlgorithmException ex){
            logger.error(ex.getMessage());
            throw new SignatureException(ex);
        }
    }

}

package ru.torteza.rma.print.kkm.shtrih;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.io.serial.DataBits;
import ru.torteza.io.serial.Flow;
import ru.torteza.io.serial.SerialParams;
import ru.torteza.io.serial.SerialPort;
import ru.torteza.io.serial.StopBits;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.kkm.NoSuchDeviceException;
import ru.torteza.rma.print.kkm.SerialDeviceApi;
import ru.torteza.rma.utils.ArrayUtils;

/**
 * API - обёртка для работы с протоколом ШТРИХ-М.
 */
public class ShtrihApi implements SerialDeviceApi {

    private SerialPort serialPort;
    /**
     * TRUE holds the sets tried when look(true) is called, FALSE those for look(false).
     */
    private Map<Boolean, SerialParams[]> serialParams;
    private ShtrihConnection conn;
    private byte[] oPassword;
    private byte[] aPassword;
    private Logger log;
    
    /**
     * Null until the first call to requestPrinterAbilities.
     */
    private Boolean cutSupport;//обрезка чека
    private List<Integer> cutUnsupportModels;//модели без обрезки чека
    
    private Integer printWidth;//ширина печати
    private Map<Integer, Integer> printWidthModels;//модели с ненормальной шириной                
                  
    public ShtrihApi(SerialPort port) {
        if(port == null)
            throw new IllegalArgumentException("Need SerialPort");
        serialPort = port;
        conn = new ShtrihConnection(port);

        serialParams = new java.util.HashMap<Boolean, SerialParams[]>();
        //параметры для специфических устройств
        serialParams.put(Boolean.TRUE, new SerialParams[]{
                new SerialParams(4800, DataBits.Eight, StopBits.One, ru.torteza.io.serial.Parity.None),
                new SerialParams(9600, DataBits.Eight, StopBits.One, ru.torteza.io.serial.Parity.None)
        });
        //параметры для остальных
        serialParams.put(Boolean.FALSE, new SerialParams[]{
                new SerialParams(19200, DataBits.Eight, StopBits.One, ru.torteza.io.serial.Parity.None),
                new SerialParams(38400, DataBits.Eight, StopBits.One, ru.torteza.io.serial.Parity.None),
                new SerialParams(57600, DataBits.Eight, StopBits.One, ru.torteza.io.serial.Parity.None),
                new SerialParams(115200, DataBits.Eight, StopBits.One, ru.torteza.io.serial.Parity.None),
                new SerialParams(2400, DataBits.Eight, StopBits.One, ru.torteza.io.serial.Parity.None)
        });
        // Both passwords default to 30 until changed.
        setAdminastratorPassword(30);
        setOperatorPassword(30);

        cutUnsupportModels = new LinkedList<Integer>();
        cutUnsupportModels.add(Info.ELVES_FR_K);

        printWidthModels = new HashMap<Integer, Integer>();
        printWidthModels.put(Info.ELVES_FR_K, 32);
        printWidthModels.put(Info.SHTRIH_MINI_FR_K, 40);

        // With additivity off, this logger's messages do not reach parent log4j appenders.
        log = Logger.getLogger("print");
        log.setAdditivity(false);
    }
  
    /**
     * Устанавливает пароль оператора
     * @param password - пароль
     */
    public void setOperatorPassword(int password) {
            // The int is stored as 4 bytes, low byte first, so 30 gives 1E 00 00 00.
            byte[] pass = new byte[4];
            pass[0] = (byte) (password & 0xff);
            pass[1] = (byte) ((password >> 8) & 0xff);
            pass[2] = (byte) ((password >> 16) & 0xff);
            pass[3] = (byte) ((password >> 24) & 0xff);
            oPassword = pass;
    }

    /**
     * Устанавливает пароль администратора
     * @param password - пароль
     */
    public void setAdminastratorPassword(int password) {
            byte[] pass = new byte[4];
            pass[0] = (byte) (password & 0xff);
            pass[1] = (byte) ((password >> 8) & 0xff);
            pass[2] = (byte) ((password >> 16) & 0xff);
            pass[3] = (byte) ((password >> 24) & 0xff);
            aPassword = pass;
    }

    /**
     * Возвращает все наборы параметров порта
     * @return SerialParams[] - наборы параметров
     */
    @Override
    public SerialParams[] getAvailableParameters() {
            // The preferred sets come first in the merged array.
            return ArrayUtils.arrayMerge(new SerialParams[][]{
                    serialParams.get(true),
                    serialParams.get(false)});
    }

    /**
     *
     * @param preferred предпочтительные пармаетры или нет
     * @throws ru.torteza.rma.print.kkm.NoSuchDeviceException 
     */
    @Override
    public void look(boolean preferred) throws NoSuchDeviceException {
            // The attempt count stays set on the connection after this method returns, so later
            // commands also use 3 attempts.
            conn.setAttempts(3);
            // Each parameter set is tried in array order; the port is closed after every try, so
            // on success it is left closed but set to the working parameters.
            for(SerialParams params : serialParams.get(preferred)){
                    log.info("Пробую параметры");
                    try {
                            serialPort.putParams(params);
                            open();
                            // The info query only probes for a reply; an IOException, including a
                            // non-zero device code, means this speed did not work.
                            getInfo();	//если функция сработала нормально
                    } catch (IOException e) {
                            close();
                            continue; //пробуем следующий набор
                    } catch(Throwable e) {
                            //если были более серьёзные проблемы
                            close();
                            // This compiles because IOException is caught above, so only unchecked
                            // exceptions can reach this rethrow.
                            throw e;
                    }
                    close();
                    return; //если нет ошибок, то выходим
            }
            //если подходящих параметров так и не нашлось
            throw new NoSuchDeviceException(MessageFormat.format(
                    LocBundle.getMessageEx("rma.kkm.noshtrih"), serialPort.getName()));
    }

    /**
     * Возвращает используемый порт
     * @return SerialPort
     */
    public SerialPort getPort(){
        return this.serialPort;
    }

    /**
     * Открывает установленный порт на передачу данных
     * @throws java.io.IOException
     */
    @Override
    public void open() throws IOException {
            // Flow control is set after opening the port.
            serialPort.open();
            serialPort.setFlow(Flow.None);
    }
    
    /**
     * Закрывает установленный порт
     */
    @Override
    public void close() {
            serialPort.close();
    }
    
    /**
     * Возвращает информацию об устройстве
     * @return Info - информация
     * @throws java.io.IOException
     */
    public Info getInfo() throws IOException {
            Result res = conn.sendCommand(0xfc, null, null);
            if(res.getCode()!=0) throw new IOException("Can not get device information, err=" + res.getCode());
            else{
                    byte[] data = res.getData();
                    // Bytes 0-5 are single-byte fields; the name is everything from byte 6 on,
                    // read as cp1251.
                    if(data==null || data.length<8) throw new IOException("No device description");
                    Info si = new Info();
                    si.setType(data[0]&0xff);
                    si.setSubtype(data[1]&0xff);
                    si.setProto(data[2]&0xff);
                    si.setSubproto(data[3]&0xff);
                    si.setModel(data[4]&0xff);
                    si.setLang(data[5]&0xff);
                    try {
                            si.setName(new String(data, 6, data.length-6, "cp1251"));
                    } catch (UnsupportedEncodingException ex) {
                            si.setName("n/a");
                    }
                    return si;
            }
    }
    
    /**
     * Возвращает краткий статус устройства
     * @return ShortStatus - состояние
     * @throws java.io.IOException
     */
    public ShortStatus getShortStatus() throws IOException{
            Result res = conn.sendCommand(0x10, oPassword, null);
            ShortStatus result = new ShortStatus();
            if(res.getCode() != 0) throw new IOException("Can not get short status, err=" + res.getCode());
            else{
                    // At least 14 bytes are required; byte 0 is never read, and the error codes
                    // come from bytes 8 and 9.
                    if((res.getData()==null) || (res.getData().length<14)) throw new IOException("Wrong data answer");
                    byte[] data = res.getData();
                    // The flags are 16-bit little-endian from bytes 1-2; masking with 0xff00 drops
                    // sign extension. For example, 0x34,0x12 gives 0x1234.
                    result.setFlags((data[1]&0xff) + ((data[2]<<8)&0xff00));
                    result.setMode(data[3]&0xff);
                    result.setSubMode(data[4]&0xff);
                    result.setErrFp(data[8]&0xff);
                    result.setErrEklz(data[9]&0xff);
            }
            return result;
    }
    
    /**
     * Возвращает расширенный статус устройства
     * @return LongStatus - расширенный статус
     * @throws java.io.IOException
     */
    public LongStatus getLongStatus() throws IOException{
            Result res = conn.sendCommand(0x11, oPassword, null);
            if(res.getCode() != 0) throw new IOException("Can not get long status, err=" + res.getCode());
            else{
                    // The reply must hold 46 bytes. Versions are single cp1251 chars joined by
                    // '.', so '1','2' gives "1.2". Builds, check number and record count are
                    // 16-bit little-endian, and the number is 32-bit from bytes 30-33.
                    if((res.getData() == null) || res.getData().length < 46) throw new IOException("Данные ответа неверны");
                    byte[] data = res.getData();
                    LongStatus result = new LongStatus();
                    try {
                            result.setSoftwareVersionFr(new String(data, 1, 1, "cp1251") + "."
                                    + new String(data, 2, 1, "cp1251"));
                    } catch (UnsupportedEncodingException ex) {
                            result.setSoftwareVersionFr("n/a");
                    }
                    result.setSoftwareBuildFr((data[3]&0xff) + ((data[4]&0xff)<<8));
                    try {
                            result.setSoftwareVersionFm(new String(data, 16, 1, "cp1251") + "."
                                    + new String(data, 17, 1, "cp1251"));
                    } catch (UnsupportedEncodingException ex) {
                            result.setSoftwareVersionFm("n/a");
                    }
                    result.setSoftwareBuildFm((data[18]&0xff) + ((data[19]&0xff)<<8));
                    result.setCheckNumber((data[9]&0xff) + ((data[10]&0xff)<<8));
                    result.setNumber((data[30]&0xff)
                            + ((data[31]&0xff)<<8)
                            + ((data[32]&0xff)<<16)
                            + ((data[33]&0xff)<<24));
                    result.setAvaliableRecordsFm((data[36]&0xff) + ((data[37]&0xff)<<8));
                    ShortStatus ss = new ShortStatus();
                    // The embedded short status sits at bytes 11-14, not at the offsets used by
                    // getShortStatus.
                    ss.setFlags((data[11]&0xff) + ((data[12]<<8)&0xff00));
                    ss.setMode(data[13]&0xff);
                    ss.setSubMode(data[14]&0xff);
                    result.setShortStatus(ss);
                    return result;
            }
    }
    
    /**
     * Снимает X отчёт
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result reportX() throws IOException{
            // X and Z reports use the administrator password and an explicit wait value of 7500.
            return conn.sendCommand(0x40, aPassword, null, 7500);
    }
    
    /**
     * Снимает Z отчёт
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result reportZ() throws IOException{
            return conn.sendCommand(0x41, aPassword, null, 7500);
    }

    /**
     * Переносит отчёт в память
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result putReportToMemory() throws IOException {
        return conn.sendCommand(0xc6, aPassword, null, 7500);
    }

    /**
     * Печатает отчёты из памяти
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result printReportsFromMemory() throws IOException {
        return conn.sendCommand(0xc7, aPassword, null, 7500);
    }

    /**
     * Звуковой сигнал
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result beep() throws IOException {
        return conn.sendCommand(0x13, oPassword, null);
    }
    
    /**
     * Сигнализатор поддержки режима отрезки чека в модели
     * @return boolean - да нет
     * @throws java.io.IOException
     */
    public boolean isCutSupport() throws IOException{
        // Filled lazily on first call; the device must answer then.
        if(cutSupport == null) requestPrinterAbilities();
        return cutSupport;
    }   

    /**
     * Отрезка чека
     * @param fullCut - полная отрезка
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result cut(boolean fullCut) throws IOException{
        // A full cut is sent as 0 and a partial cut as 1.
        byte data=(byte)(fullCut?0:1);
        return conn.sendCommand(0x25, oPassword, new byte[]{data});
    }    

    /**
     * Возвращает ширину печати
     * @return int - длина строки
     */
    public int getPrintWidth() throws IOException {
        // Shares the lazy query with isCutSupport.
        if(printWidth == null) requestPrinterAbilities();
        return (int) printWidth;
    }
        
    /**
     * Открывает смену
     * @return Result - результат
     * @throws java.io.IOException
     */
    public Result openSession() throws IOException {
            return conn.sendCommand(0xe0, aPassword, null);
    }
    
    /**
     * Открывает защелку ящика
     * @param open
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result trap(boolean open) throws IOException{
            // Open sends 1; anything else sends 0.
            byte data = (byte) (open ? 0x01 : 0x00);
            return conn.sendCommand(0xf0, oPassword, new byte[]{data});
    }
    
    /**
     * Выдаёт чек
     * @param lock - режим выдачи 1, иначе режим 2, а при ошибке режим 0
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result outCheck(boolean lock) throws IOException{
            // With lock, mode 1 is sent once. Otherwise mode 2 is tried, any non-zero code falls
            // back to mode 0, and the second reply is returned.
            if(lock) {
                return conn.sendCommand(0xf1, oPassword, new byte[] {1});
            }else {
                //сначала пробуем режим 2
                Result res = conn.sendCommand(0xf1, oPassword, new byte[] {2});
                //если не удалось - режим 0
                if(res.getCode() != 0) return conn.sendCommand(0xf1, oPassword, new byte[] {0});
                else return res;
            }
    }
    
    /**
     * Прокручивает чековую ленту
     * @param count - количество линий прокрутки
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result feedCheck(int count) throws IOException{
            // The line count must fit in one byte; it follows the leading byte 2.
            if(count < 0 || count > 0xff) throw new IllegalArgumentException("Количество должно быть в интервале от 0 до 255");
            return conn.sendCommand(0x29, oPassword, new byte[] {2,(byte)count});
    }
    
    /**
     * Печатает строку на фискальном регистраторе
     * @param str - текст строки
     * @param bold - жирный шрифт
     * @return Result - результат выполнения    
     * @throws java.io.IOException
     */
    public Result printString(String str,boolean bold)  throws IOException{
            // A null string sends nothing and reports code 0.
            if(str==null) return new Result(0, null);
            if (bold){
                    // Bold text is fixed at 20 chars and sent with 0x12; normal text is fixed at
                    // 40 and sent with 0x17, whatever getPrintWidth reports. cp1251 is one byte
                    // per char, so the bytes fill data exactly. For example, "ABC" normal gives 02
                    // 'A' 'B' 'C' followed by 37 spaces.
                    str = getString(str, 20);	// 20 - ширина строки жирным шрифтом
                    byte[] data = new byte[str.length()+1];
                    data[0]=2;
                    byte[] bytes = str.getBytes("cp1251");
                    System.arraycopy(bytes, 0, data, 1, bytes.length);
                    return conn.sendCommand(0x12, oPassword, data);
            }else {
                    str = getString(str, 40);	// 40 - ширина строки
                    byte[] data = new byte[str.length()+1];
                    data[0]=2;
                    byte[] bytes = str.getBytes("cp1251");
                    System.arraycopy(bytes, 0, data, 1, bytes.length);
                    return conn.sendCommand(0x17, oPassword, data);
            }
    }
    
    /**
     * Продолжает печать
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result continuePrint() throws IOException{
            return conn.sendCommand(0xb0, oPassword, null);
    }

    /**
     * Отменяет чек
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result cancelCheck() throws IOException{
            return conn.sendCommand(0x88, oPassword, null);
    }

    /**
     * Сбрасывает комманду, если она выполняется ККМ
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result reset() throws IOException{
            // Sent without a password.
            return conn.sendCommand(0x16, null, null);
    }
    
    /**
     * Возвращает номер следующего чека или null
     * @return Number
     * @throws java.io.IOException
     */
    public Short checkNumber() throws IOException {       
            // A non-zero device code yields null, not an exception.
            Result res = getOperationRegistry(0x98);
            if(res.getCode() != 0) return null;
            else {
                    byte[] data = res.getData();
                    // Only a reply of exactly 3 bytes is accepted; the register value in bytes 1-2
                    // plus one gives the next number, so 0x0A,0x00 gives 11.
                    if((data != null) && (data.length == 3))
                            return (short)((data[1]&0xff) + ((data[2]<<8)&0xff00) + 1);
                    else return null;
            }
    }

    /**
     * Возвращает значение оперативного регистра
     * @param number - номер регистра
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result getOperationRegistry(int number) throws IOException {
            if(number < 0 || number > 0xff) throw new IllegalArgumentException("Value of register number must be 0..255");
            return conn.sendCommand(0x1b, oPassword, new byte[] {(byte)number});
    }
	
    /**
     * Считывает поле в таблице
     * @param idTable - номер таблицы
     * @param idRow - номер ряда
     * @param idField - номер поля
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result readTable(int idTable, int idRow, int idField) throws IOException {
            if(idTable < 0 || idTable > 0xff) throw new IllegalArgumentException("Value of table id must be from 0 to 255");
            if(idRow < 0 || idRow > 0x10000) throw new IllegalArgumentException("Value of column id must be from 0 to 65536");
            if(idField < 0 || idField > 0xff) throw new IllegalArgumentException("Value of field id must be from 0 to 255");
            // The payload is table, low row byte, high row byte, field; table access uses the
            // administrator password.
            byte[] data = new byte[4];
            data[0] = (byte) (idTable & 0xff);
            data[1] = (byte) (idRow & 0xff);
            data[2] = (byte) ((idRow >> 8) & 0xff);
            data[3] = (byte) (idField & 0xff);
            return conn.sendCommand(0x1f, aPassword, data);
    }
	
    /**
     * Пишет в поле таблицы
     * @param idTable - номер таблицы
     * @param idRow - номер ряда
     * @param idField - номер поля
     * @param value значение, от 1 до 40 байт
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result writeTable(int idTable, int idRow, int idField, byte[] value) throws IOException {
	if(value == null || value.length == 0 || value.length > 40) throw new IllegalArgumentException("Written value must be from 1 to 40 bytes");
	if(idTable < 0 || idTable > 0xff) throw new IllegalArgumentException("Value of table id must be from 0 to 255");
	if(idRow < 0 || idRow > 0x10000) throw new IllegalArgumentException("Value of column id must be from 0 to 65536");
	if(idField < 0 || idField > 0xff) throw new IllegalArgumentException("Value of field id must be from 0 to 255");
	// A 4-byte header comes before the value, so a 3-byte value gives 7 bytes.
	byte[] data = new byte[value.length+4];
	data[0] = (byte) (idTable & 0xff);
	data[1] = (byte) (idRow & 0xff);
	data[2] = (byte) (idRow >> 8 & 0xff);
	data[3] = (byte) (idField & 0xff);
	for (int i = 0; i < value.length; i++) data[4+i] = value[i];
	return conn.sendCommand(0x1e, aPassword, data);
    }
	
    /**
     * Пишет в поле таблицы
     * @param idTable - номер таблицы
     * @param idRow - номер ряда
     * @param idField - номер поля
     * @param value значение от 0 до 255
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result writeTable(int idTable, int idRow, int idField, int value) throws IOException {
	if(value < 0 || value > 255) throw new IllegalArgumentException("Value of field must be from 0 to 255");
	// Wraps the value into a one-byte array and reuses the checks above.
	return writeTable(idTable, idRow, idField, new byte[] { (byte) value });
    }

    /**
     * Открывает чек
     * @param type - тип документа (0..4)
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result openCheck(int type) throws IOException{
            // The document type fits in one byte; this command uses a wait value of 2000.
            if(type < 0 || type > 4) throw new IllegalArgumentException("Wrong document type");
            return conn.sendCommand(0x8d, oPassword, new byte[]{(byte)type}, 2000);
    }
    
    /**
     * Закрывает чек
     * @param cash - сумма наличных
     * @param cashbackcard - сумма по карте
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result closeCheck(int cash, int cashbackcard) throws IOException{
        // The 66-byte payload is cash in bytes 0-4 and card sum in bytes 5-9, each 4 little-endian
        // bytes plus a zero fifth byte; bytes 10-25 are zero; bytes 26-65 are 40 spaces. For
        // example, cash=1000 gives E8 03 00 00 00.
        byte[] data = new byte[66];
        data[ 0] = (byte)(cash & 0xff);
        data[ 1] = (byte)((cash >> 8) & 0xff);
        data[ 2] = (byte)((cash >> 16) & 0xff);
        data[ 3] = (byte)((cash >> 24) & 0xff);
        data[ 4] = 0;
        data[ 5] = (byte)(cashbackcard & 0xff);
        data[ 6] = (byte)((cashbackcard >> 8) & 0xff);
        data[ 7] = (byte)((cashbackcard >> 16) & 0xff);
        data[ 8] = (byte)((cashbackcard >> 24) & 0xff);
        data[ 9] = 0;
        data[10] = 0;
        data[11] = 0;
        data[12] = 0;
        data[13] = 0;
        data[14] = 0;
        data[15] = 0;
        data[16] = 0;
        data[17] = 0;
        data[18] = 0;
        data[19] = 0;
        data[20] = 0;
        data[21] = 0;
        data[22] = 0;
        data[23] = 0;
        data[24] = 0;
        data[25] = 0;
        // getString("", 40) always returns 40 spaces, so copying exactly 40 bytes from offset 26
        // fills the array to 66.
        byte[] str = getString("", 40).getBytes("cp1251");
        System.arraycopy(str, 0, data, 26, 40);
        return conn.sendCommand(0x85, oPassword, data, 5000);
    }
    
    /**
     * Добавление операции, позиции
     * @param type - тип операции
     * @param name - имя операции
     * @param price - цена
     * @param count - количество
     * @param section - секция операции
     * @return Result - результат выполнения
     * @throws java.io.IOException
     */
    public Result addOperation(int type, String name, int price, int count, int section) throws IOException{
            // The operation type 0x80..0x83 is sent as the command code itself; section must fit
            // in one byte.
            if(type < 0x80 || type > 0x83) throw new IllegalArgumentException("Wrong operation type");
            if(section < 0 || section > 16) throw new IllegalArgumentException("Wrong unit number");
            //ограничиваем длину операции до размера буфера
            if(name == null) name = "н/у";
            name = getString(name, 40);
            
            byte[] bname = null;
            try { bname = name.getBytes("cp1251"); } catch (Exception e) { }
            
            byte[] data = new byte[15 + (bname==null?0:bname.length)];
            // Count goes in bytes 0-4 and price in bytes 5-9, each 4 little-endian bytes plus a
            // zero byte. The section goes in byte 10, bytes 11-14 are zero, and the name starts at
            // byte 15.
            data[0] = (byte)(count & 0xff);
            data[1] = (byte)((count >> 8) & 0xff);
            data[2] = (byte)((count >> 16) & 0xff);
            data[3] = (byte)((count >> 24) & 0xff);
            data[4] = 0;
            data[5] = (byte)(price & 0xff);
            data[6] = (byte)((price >> 8) & 0xff);
            data[7] = (byte)((price >> 16) & 0xff);
            data[8] = (byte)((price >> 24) & 0xff);
            data[9] = 0;
            data[10] = (byte)section;
            data[11] = 0;
            data[12] = 0;
            data[13] = 0;
            data[14] = 0;
            if(bname!=null) for(int i = 0; i < bname.length; i++) data[15 + i] = bname[i];
            // The command code is the operation type checked above.
            return conn.sendCommand(type, oPassword, data);
    }
    
    /**
     * Запрашивает у принтера некоторые свойства
     * @throws java.io.IOException
     */  
    private void requestPrinterAbilities() throws IOException {
        // One info query fills both cached values. A model missing from cutUnsupportModels can
        // cut, and a model missing from printWidthModels gets width 40.
        Info i = this.getInfo();
        this.cutSupport=!this.cutUnsupportModels.contains(i.getModel());       
        printWidth = printWidthModels.get(i.getModel());
        if(printWidth == null) printWidth = 40;
    }    

    /**
     * @return {KkmType.ShtrihM}
     */
    @Override
    public KkmType getKkmType() {
            return KkmType.ShtrihM;
    }

	/**
	 * Дополняет строку до необходимой длины или режет
	 * @param str строка
	 * @param len необходимая длина
	 * @return строка длины len
	 */
	private String getString(String str, int len) {
		// Shorter strings are padded with spaces and longer ones are cut to len-2 chars plus "..",
		// so "abcdefg" with len 5 gives "abc..". Truncation needs len of at least 2; callers pass
		// 20 or 40.
		if(str == null) str = "";
            	if(str.length() > len) str = str.substring(0,len - 2) + "..";
		else if(str.length() < len) { while(str.length() < len) str=str+" ";}
		return str;	
	}
}

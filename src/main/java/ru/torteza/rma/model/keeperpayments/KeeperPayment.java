/*
 * Holds the single cart of records waiting for payment and keeps it on disk in one file as a
 * DESede-encrypted SealedObject. Each change (adding, completing, cancelling) edits the in-memory
 * PaymentData and then calls notifyUpdateListeners, which pushes the data to registered listeners
 * and rewrites the file. getInstanse rereads the file on each call, except while writeFailed is
 * set. Adding and completing need ShiftManager.checkShift to pass first; cancelling does not.
 */
package ru.torteza.rma.model.keeperpayments;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;

import org.apache.log4j.Logger;

import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.model.keeperpayments.utils.KeeperKeyUtils;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RecordsInfo;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.RecordsCheker;

public final class KeeperPayment {
	/**
	 * Never null once the constructor has run, because readPaymentData puts an empty PaymentData
	 * in place of a missing value even when loading fails.
	 */
	PaymentData paymentData;

	private static KeeperPayment instance;

	private SealedObject so;

	/**
	 * Set when the last write to disk failed. While it is set, getInstanse skips rereading, so
	 * changes that never reached disk are not replaced by the older file contents.
	 */
	private boolean writeFailed;

	private transient List<IKeeperUpdateListener> listeners = new LinkedList<IKeeperUpdateListener>();

	private KeeperPayment() {
		try {
			readPaymentData();
		} catch (Exception ex) {
			Logger.getLogger("app").error(
					"Ошибка при загрузке keeper " + ex.getMessage());
		}
	}

	/**
	 * Every call rereads the file unless the last write failed, notifies listeners and rewrites
	 * it; errors there are swallowed, so the instance is always returned.
	 */
	public static KeeperPayment getInstanse() {
		if (instance == null) {
			instance = new KeeperPayment();
		}

		try {
			if (!instance.writeFailed) {
				instance.readPaymentData();
			}

			instance.notifyUpdateListeners();
		} catch (Exception ex) {
		}

		return instance;
	}

	/**
	 * Listeners always run before the write. A successful write clears writeFailed. A failed write
	 * sets it, is logged and is rethrown, and the in-memory change stays.
	 */
	public void notifyUpdateListeners() throws Exception {
		for (IKeeperUpdateListener listener : listeners) {
			listener.updateState(paymentData);
		}
		try {
			writePaymentData();
			writeFailed = false;
		} catch (Exception ex) {
			writeFailed = true;
			Logger.getLogger("app").error(
					"Ошибка записи корзины платежей на диск", ex);
			throw ex;
		}
	}

	public void addUpdateListener(IKeeperUpdateListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void readPaymentData() throws IOException {

		String path = PathUtils.getKeeperPath();

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(path);
			ois = new ObjectInputStream(fis);

			Object obj = ois.readObject();

			// Accepts both the encrypted form written by writePaymentData and a plain serialized
			// PaymentData; any other object leaves the current data unchanged.
			if (obj instanceof SealedObject) {
				SealedObject tempSealedObject = (SealedObject) obj;
				paymentData = (PaymentData) tempSealedObject
						.getObject(KeeperKeyUtils.KEY);
			} else if (obj instanceof PaymentData) {
				paymentData = (PaymentData) obj;
			}
		} catch (Exception ex) {
			throw new IOException(ex);
		} finally {
			// Closing the object stream also closes the file stream beneath it. The file stream is
			// closed on its own only when the object stream was never created.
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException ioex) {

				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioex) {

				}
			}
			// Runs even when reading failed. A failed load therefore keeps the previous data, or
			// an empty cart if there was none, and the exception is still thrown.
			if (paymentData == null) {
				paymentData = new PaymentData();
			}
		}
	}

	public void writePaymentData() throws IOException {
		String path = PathUtils.getKeeperPath();

		ObjectOutputStream oos = null;

		try {
			File file = new File(path);
			File dir = new File(file.getParent());

			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Triple DES keyed with KeeperKeyUtils.KEY; readPaymentData decrypts with the same
			// key, so the two must change together.
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, KeeperKeyUtils.KEY);

			so = new SealedObject(paymentData, cipher);

			oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(so);
			oos.close();
		} catch (Exception ex) {
			throw new IOException(ex);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	public void addPayment(Record rec) throws Exception {
		ShiftManager.getInstance().checkShift();
		RecordsCheker.checkIntegrity(rec);
		paymentData.getToPayRecords().add(rec);
		notifyUpdateListeners();
	}

	public void addAllPayment(Record[] records) throws Exception {
		ShiftManager.getInstance().checkShift();
		// The shift check runs even for empty input. Every record is checked before any is added,
		// so one bad record leaves the cart unchanged.
		if (records == null || records.length <= 0) {
			return;
		}
		for (Record each : records) {
			RecordsCheker.checkIntegrity(each);
		}
		paymentData.getToPayRecords().addAll(Arrays.asList(records));
		notifyUpdateListeners();
	}

	/*
	 * Получить последний добавленный платеж
	 */
	public Record getLastRecord() {
		if (paymentData.getToPayRecords().isEmpty()) {
			return null;
		}

		int length = paymentData.getToPayRecords().size();
		return paymentData.getToPayRecords().get(length - 1);
	}

	/*
	 * Пуст ли у нас список проводок на оплату
	 */
	public boolean isEmpty() {
		return paymentData.getToPayRecords().isEmpty();
	}

	public void completePayment() throws Exception {
		ShiftManager.getInstance().checkShift();
		try {
			Logger.getLogger("pay").info("Переношу платежи в очередь");
			Record[] rec = paymentData.getToPayRecords().toArray(
					new Record[paymentData.getToPayRecords().size()]);
			PersistenceManager.getInstance().addAllOperations(rec);
			// The cart is cleared only after the hand-over succeeds. On any exception the cart
			// keeps its records and nothing is written.
			paymentData.getToPayRecords().clear();
			Logger.getLogger("pay").info("Платежи успешно перенесены");
		} catch (PersistenceException ex) {
			Logger.getLogger("pay").error(
					"Ошибка переноса платежей в очередь", ex);
			throw ex;
		}
		notifyUpdateListeners();
	}

	public void cancelPayment(Record rec, String comment) throws Exception {
		if (rec == null) {
			throw new IllegalArgumentException("Нуждаюсь в Record");
		}

		// Membership uses Record.equals. A record that is not in the cart is ignored, but the
		// listeners are still notified and the file is rewritten.
		if (paymentData.getToPayRecords().contains(rec)) {
			// The comment is set before the hand-over so that canselByCart receives it.
			rec.setComment(comment);
			paymentData.getToPayRecords().remove(rec);
			PersistenceManager.getInstance().canselByCart(rec,
					CurrentUser.getInstance().getUserId());
		}

		notifyUpdateListeners();
	}

	public void canselAllPayments(String comment) throws Exception {
		for (Record rec : paymentData.getToPayRecords()) {
			rec.setComment(comment);
		}
		try {
			PersistenceManager.getInstance().canselAllByCart(
					paymentData.getToPayRecords().toArray(
							new Record[paymentData.getToPayRecords().size()]),
					CurrentUser.getInstance().getUserId());
			// Cleared only after PersistenceManager accepts the cancellation. A
			// PersistenceException keeps the cart and surfaces as KeeperException.
			paymentData.getToPayRecords().clear();
		} catch (PersistenceException ex) {
			Logger.getLogger("pay").error(ex.getMessage());
			throw new KeeperException(ex);
		}
		notifyUpdateListeners();
	}
	
	public RecordsInfo getRecordsInfo() {
		if (paymentData == null) {
			return null;
		}
		RecordsInfo info = new RecordsInfo();
		
		// Each record adds 1 to count and adds its income, outcome and commission to the sums. For
		// example, two records with income 100 and 50 raise sumIncome by 150.
		for (Record rec : paymentData.getToPayRecords()) {
			info.setCount(info.getCount() + 1);
			info.setSumIncome(info.getSumIncome() + rec.getSumIncome());
			info.setSumOutcome(info.getSumOutcome() + rec.getSumOutcome());
			info.setSumComm(info.getSumComm() + rec.getSumComm());
		}
		
		return info;
	}
}

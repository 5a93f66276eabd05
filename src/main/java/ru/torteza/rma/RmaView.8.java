package ru.torteza.rma;
import java.awt.Color;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.apache.log4j.Logger;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.helpers.Task;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.ErrorListener;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.LoginResponse;
import ru.torteza.rma.connector.model.Person;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.model.PaymentTableModel;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.shift.component.RmaOpenShiftBox;
import ru.torteza.rma.utils.StateUtil;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Main frame view. Its tasks and listeners share the connector, references, table model and last
 * search condition kept here.
 */
public class RmaView extends FrameView implements RmaAppContext {

	private WSConnector connector;

	private References references;

	private final Logger log = Logger.getLogger("app");

	private RmaOpenShiftBox openShiftBox;

	private RmaLoginBox loginBox;

	private PaymentTableModel paymentTableModel;
	private SearchActionListener searchActionListener;
	private int serverError;
	private Date serverErrorTime;
	private Exception serverException;
	private Date serverExceptionTime;
	private Condition lastCondition;

	private JButton errorButton;
	private JButton exceptionButton;

	private RmaSearchPanel searchPanel;

	private class OpenShiftTask implements Task {
		private short num;
		private String typeCode;
		private Date startTime;
		private Date endTime;

		public OpenShiftTask(short num, String typeCode, Date startTime,
				Date endTime) {
			super();
			this.num = num;
			this.typeCode = typeCode;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		public Object execute() {
			log.info("Открываю смену");
			Shift openShift = null;
			try {
				Response<Shift> res = connector.openShift(num, typeCode,
						startTime, endTime);
				// A transport failure is reported before any service error code is looked at.
				if (res.getServerError() != 0) {
					throw new Exception("Ошибка соединения с сервером");
				}
				if (res.getServiceError() == 10) {
					throw new Exception("Неизвестная ошибка");
				}
				if (res.getServiceError() == 1) {
					throw new Exception("Ошибка базы данных на сервере");
				}
				if (res.getServiceError() == 2) {
					throw new Exception("Операционный день не найден");
				}
				if (res.getServiceError() == 4) {
					throw new Exception(
							"Некорректная дата операционного дня");
				}
				if (res.getServiceError() == 3) {
					throw new Exception("Задан неверный тип смены");
				}
				if (res.getServiceError() == 5) {
					throw new Exception("Некорректное время открытия смены");
				}
				if (res.getServiceError() == 6) {
					throw new Exception("Имеется смена с пересечением текущего времени");
				}
				
				openShift = res.getResult();
				
				/* Действия, если ошибок нет */
				if (res.getServiceError() == 0) {
					log.info("Смена успешно получена с севера " + openShift);
					openShift.setIdPersonOpen(CurrentUser.getInstance()
							.getUserId());
					openShift.setFioPersonOpen(CurrentUser.getInstance()
							.getKassirFio());
					openShift.setShiftTypeCode(typeCode);
					PersistenceManager.getInstance().openShift(openShift);
					log.info("Записал в локальную базу");
				} else if (res.getServiceError() == 7) {					
					log.error("На сервере уже имеется открытая смена "
							+ openShift);
					PersistenceManager.getInstance().openShift(openShift);
					log.info("Записал в локальную базу");
					throw new ShiftException("На сервере имеется открытая смена!");
				}
				openShift.setFlags((short) 0);
				ShiftManager.getInstance().setShift(openShift);
				updateShiftInfoLable();
				setShiftsButtonEnabled();
				return openShift;
			} catch (Exception ex) {
				// The label and buttons are refreshed on failure too, so they match whatever shift
				// ShiftManager still holds.
				updateShiftInfoLable();
				setShiftsButtonEnabled();
				log.error("Ошибка при открытии смены", ex);
				// Failures are returned rather than thrown, and onResult tells them apart by type.
				return ex;
			}
		}
		
		public class ShiftException extends Exception {
			private ShiftException(String string) {
				super(string);
			}
		}

		@Override
		public void onResult(Object object) {
			// A null result is reported as a failed open.
			if (object == null) {
				log.error("С сервера получен объект типа Shift = null");
				JOptionPane.showMessageDialog(openShiftBox,
						"Ошибка открытия смены, полу", LocBundle
								.getMessage("rma.error.openshift"),
						JOptionPane.ERROR_MESSAGE);
			} else if (object instanceof ShiftException) {
				// This branch must stay ahead of the generic Exception one, because ShiftException
				// is also an Exception.
				JOptionPane.showMessageDialog(openShiftBox,
					((ShiftException) object).getMessage(), 
					LocBundle.getMessage("rma.error.openshift"),
					JOptionPane.INFORMATION_MESSAGE);
				showConnect2ShiftBox();
			} else if (object instanceof Exception) {
				JOptionPane.showMessageDialog(openShiftBox, 
					((Exception) object).getMessage(),
					LocBundle.getMessage("rma.error.openshift"),
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private class LoginTask implements Task {

		private String login;
		private String password;

		public LoginTask(String login, String password) {
			this.login = login;
			this.password = password;
		}

		@Override
		public Object execute() {
			log.info(LocBundle.getMessageLog("rma.view.trylogin"));

			Response<LoginResponse> response;

			try {
				// Without a selected profile the server is never contacted.
				if (Configuration.getInstance().getData().getSelectedProfile() == null) {
					throw new Exception(LocBundle
							.getMessageEx("rma.system.point.notconfigured"));
				}

				try {
					response = connector.login(login, password);
					log.info(LocBundle.getMessageLog("rma.config.succ") + " "
							+ response);
					return response;
				} catch (ConnectorException ex) {
					System.out.println(ex.getMessage());
					log.error(LocBundle.getMessageLog("rma.config.erronsend"),
							ex);
					// Connector and any other failures are wrapped as Exception, so onResult only
					// has to test for Exception.
					return new Exception(LocBundle
							.getMessageLog("rma.config.erronsend"), ex);
				} catch (Throwable th) {
					log.error(LocBundle.getMessageLog("rma.config.erronsend"),
							th);
					return new Exception(LocBundle
							.getMessageLog("rma.config.erronsend"), th);
				}
			} catch (Exception ex) {
				return ex;
			}
		}

		@Override
		public void onResult(Object object) {
			if (object instanceof Exception) {
				// A failed login leaves no user data behind.
				CurrentUser.getInstance().clear();
				JOptionPane.showMessageDialog(loginBox, ((Exception) object)
						.getMessage(), LocBundle
						.getMessage("rma.login.errlogin"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				Response<LoginResponse> response = (Response<LoginResponse>) object;
				if (response.getServerError() == 0
						&& response.getServiceError() == 0) {
					log.info(LocBundle.getMessageLog("rma.view.succlogin")
							+ response.getResult());

					// Записываем объект LoginResponse в Currentuser
					CurrentUser.getInstance().clear();
					// Short.valueOf throws if the id does not fit a short (-32768..32767).
					short idPerson = Short.valueOf(response.getResult()
							.getUserId());
					CurrentUser.getInstance().setUserId(
							response.getResult().getUserId());
					CurrentUser.getInstance().setKassirFio(
							response.getResult().getFio());
					Person person = references.getPersonById(idPerson);
					CurrentUser.getInstance().setRole(person.getRole());

					// The user and role must be set before the application is reconfigured and the
					// first search runs.
					loginBox.setVisible(false);
					reconfigureApplication();
					reinitCart();
					// A null event reruns the search with the current filter.
					searchActionListener.actionPerformed(null);
					setShiftsButtonEnabled();
				} else {
					JOptionPane.showMessageDialog(
							loginBox,
							StateUtil.formatServerError(
								response.getServerError()),
							LocBundle.getMessage("rma.login.errlogin"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private class AppNavigateListener implements RmaNavigatePanelLintener {
		@Override
		public void pageSizeChange(int prevVal) {
		}

		@Override
		public void itemsCountChange(int prevVal) {
			// The page switcher is only shown when there is more than one page.
			if (searchPanel.getResultPanel().getRmaNavigatePanel()
					.getMaxPageNum() == 1) {
				searchPanel.getResultPanel().getPagesPanel().setVisible(false);
			} else {
				searchPanel.getResultPanel().getPagesPanel().setVisible(true);
			}
		}

		@Override
		public void curPageChange(int prevVal) {
			// With no stored condition, a full search is run instead of a page fetch.
			if (lastCondition == null) {
				searchActionListener.actionPerformed(null);
			} else {
				log.info(LocBundle.getMessageLog("rma.view.chscond") + " "
						+ lastCondition);
				try {

					// The stored condition is changed in place, so the new start and limit stay
					// with it for later page changes.
					lastCondition
							.setStart(searchPanel.getResultPanel()
									.getRmaNavigatePanel().getCurStartNumber());
					lastCondition.setLimit(searchPanel.getResultPanel()
							.getRmaNavigatePanel().getPageSize());
					Record[] records = PersistenceManager.getInstance()
							.getOperationsByCondition(lastCondition);
					paymentTableModel.setRecords(records);

					// The totals cover only the records of the current page. For example, two
					// records of 100 and 250 give a sumIncome of 350.
					int count = 0;
					int sumIncome = 0;
					int sumComm = 0;

					if (records != null && records.length > 0) {
						count = records.length;
						for (Record rec : records) {
							sumIncome += rec.getSumIncome();
							sumComm += rec.getSumComm();
						}
					}

					if (count > 0) {
						RmaSearchPanelResult panel = searchPanel
								.getResultPanel();

						panel.getTotalLabel().setForeground(Color.BLACK);
						panel.getTotalLabelPage().setText(
								Integer.toString(count));
						panel.getSumIncomeLabelPage().setText(
								SumFormatter.format(sumIncome));
						panel.getSumCommLabelPage().setText(
								SumFormatter.format(sumComm));

						// The panel is hidden while its child is swapped, so it is never shown
						// empty, and showing it again lays out the new child.
						searchPanel.getContentPanel().setVisible(false);
						searchPanel.getContentPanel().removeAll();
						searchPanel.getContentPanel().add(panel);
						searchPanel.getContentPanel().setVisible(true);
					} else {
						searchPanel.getContentPanel().setVisible(false);
						searchPanel.getContentPanel().removeAll();
						searchPanel.getContentPanel().add(
								searchPanel.getNoResultPanel());
						searchPanel.getContentPanel().setVisible(true);
					}
				} catch (PersistenceException ex) {
					log.error(ex, ex);
					JOptionPane.showMessageDialog(getFrame(), ex.getMessage(),
							LocBundle.getMessage("rma.view.bderror"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		@Override
		public void navigateAnyChange() {
		}
	}

	private class AppErrorListener implements ErrorListener {
		@Override
		public void update(final int serverError) {
			log.info(LocBundle.getMessageLog("rma.view.newservstat") + " "
					+ serverError);
			// The code and its time are stored on the calling thread. The icon change is posted to
			// the Swing event thread, because components must only be touched there.
			RmaView.this.serverError = serverError;
			RmaView.this.serverErrorTime = new Date();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ResourceMap resourceMap = RmaView.this.getResourceMap();
					// Code 0 means the server is reachable. Both buttons use the same icon keys.
					if (serverError == 0) {
						errorButton.setIcon(resourceMap
								.getIcon("RmaView.exceptionButton.icon"));
					} else {
						errorButton.setIcon(resourceMap
								.getIcon("RmaView.exceptionButton.iconError"));
					}
				}
			});
		}

		@Override
		public void update(final Exception exception) {
			RmaView.this.serverException = exception;
			RmaView.this.serverExceptionTime = new Date();
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					ResourceMap resourceMap = RmaView.this.getResourceMap();
					// A null exception clears the error icon.
					if (exception == null) {
						exceptionButton.setIcon(resourceMap
								.getIcon("RmaView.exceptionButton.icon"));
					} else {
						exceptionButton.setIcon(resourceMap
								.getIcon("RmaView.exceptionButton.iconError"));
					}
				}
			});
		}
	}

}

/*
 * Runs a background loop that keeps the client in step with a remote server through a WSConnector.
 * Each cycle checks the session, refreshes reference data when the server reports a different
 * version, and drains a persisted queue of local events. Each event goes to a handler by type; the
 * handler calls the server and writes the outcome back through PersistenceManager. Server version
 * and last-contact time reach the class through a header listener registered on the connector, and
 * pingServer and updateReferences read them. A one-permit semaphore shared by the loop and
 * setSendNow keeps two sync passes from overlapping.
 */
package ru.torteza.rma.agent;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.HeaderListener;
import ru.torteza.rma.connector.model.Event;
import ru.torteza.rma.connector.model.Header;
import ru.torteza.rma.connector.model.NoResult;
import ru.torteza.rma.connector.model.Payment;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.State;
import ru.torteza.rma.connector.model.directory.shift.CloseShiftListener;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.persistence.CloseShift;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.ReverseOperation;
import ru.torteza.rma.persistence.RmaEvent;
import ru.torteza.rma.persistence.events.BaseEvent;
import ru.torteza.rma.persistence.events.EventTypes;
import ru.torteza.rma.persistence.events.LocalEventStates;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.utils.RecordsUtils;
import ru.torteza.rma.utils.StateUtil;
import ru.torteza.rma.utils.ThreadUtil;

public class Agent implements Runnable{
    /**
     * Required: the constructor rejects null, and every server call in this class goes through it.
     */
    private WSConnector connector;
    /**
     * Version of the reference data held locally. It starts from the constructor argument and is
     * replaced only by the version in a references response.
     */
    private long localVersion;
    /**
     * Last version reported in a server header. Zero means no header has been seen yet, and
     * updateReferences then skips the refresh.
     */
    private long remoteVersion = 0;
    /**
     * The constructor turns additivity off, so these messages stay in the "network" logger and do
     * not also reach parent loggers.
     */
    private final Logger log = Logger.getLogger("network");
    private Set<AgentListener> listeners = new HashSet<AgentListener>();
    /**
     * Дата последней связи с сервером
     */
    private Date lastConnect;
    
    /**
     * Outcome of the last run cycle, used to pick the pause length. It is reset to false only when
     * ping, references and queue all complete without an exception.
     */
    private boolean wasError;
    
    /**
     * Посылать платежи автоматом при подключении
     */
    private boolean sendNewPaymentsAuto;
    /**
     * Проверять статусы автоматом при подключении
     */
    private boolean checkStatesAuto;
    /**
     * Проверять баланс при подключении
     */
    private boolean checkBalanceAuto;
    
    /**
     * Слушатель для события закрытия смены
     */
    private CloseShiftListener closeShiftListener ;
    
    /**
     * The run loop and each thread started by setSendNow acquire this single permit before talking
     * to the server, so at most one sync pass runs at a time.
     */
    private Semaphore sendNowSemaphore = new Semaphore(1);
    
    public Agent(WSConnector connector, long localVersion) {
        if (connector == null){
            throw new IllegalArgumentException("Need WSConnector");
        }
        this.connector = connector;
        // The listener is registered before any request is made, so headers from the first
        // responses already update remoteVersion and lastConnect.
        this.connector.addHeaderListener(new LocalHeaderListener());
        this.localVersion = localVersion;
        this.remoteVersion = 0;
        this.listeners = new HashSet<AgentListener>();
        
        this.log.setAdditivity(false);
    }
        
    /**
     * Loops until the thread is interrupted. The pause after a cycle is 60000 ms (1 min), or
     * 300000 ms (5 min) after a cycle that failed.
     */
    public void run() {
        log.info("agent's thread has been started");
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Called only to find out whether persistence is available. If it throws, the
                // cycle waits 5 s and retries without taking the permit or touching the network,
                // and wasError keeps its previous value.
                PersistenceManager.getInstance();
            } catch (Exception ex) {
                ThreadUtil.sleep(5000);
                continue;
            }
            try {
                // Blocks while a setSendNow pass holds the permit. An interrupt here restores the
                // flag and leaves the loop at once.
                sendNowSemaphore.acquire();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                break;
            }
            try {
                // pingServer runs first, so any header it brings in can update remoteVersion
                // before updateReferences compares versions.
                pingServer();
                updateReferences();
                // false marks a scheduled pass: processEventQueue returns at once unless auto
                // payments are enabled in the configuration.
                processEventQueue(false);
                wasError = false;
            } catch (ConnectorException ex) {
                log.error(LocBundle.getMessageLog("rma.agent.servconerr"), ex);
                wasError = true;
            } catch (Throwable ex) {
                log.error(LocBundle.getMessageLog("rma.agent.servconerr"), ex);
                wasError = true;
            }finally{                
                // Releasing in finally means a failed cycle never leaves a pending setSendNow
                // thread blocked.
                sendNowSemaphore.release();
            }
            try {
                Thread.sleep(wasError?300000:60000);
            } catch (InterruptedException ex) {
                // Re-setting the interrupt flag makes the while condition end the loop after this
                // sleep.
                Thread.currentThread().interrupt();
            }
        }
        log.info("agent's thread has been stoped");
    }

    /**
     * Проверить сессию, если пора
     */
    public void pingServer() throws ConnectorException {
        Date now = new Date();
        // Pings only when no contact is recorded or the last one is more than 60000 ms old. For
        // example, a header received 30 s ago skips the ping, and one received 61 s ago triggers
        // it. Because headers refresh lastConnect, ordinary server traffic postpones pings.
        if (lastConnect == null || now.getTime() - lastConnect.getTime() > 60000) {
            log.info(LocBundle.getMessageLog("rma.agent.pingserv"));
            Response<NoResult> resp = connector.ping();
            // A non-zero server error in the ping response is only logged; only a
            // ConnectorException from the call fails the cycle.
            log.info(LocBundle.getMessageLog("rma.agent.reqres") + " " + StateUtil.formatServerError(resp.getServerError()));
        }
    }

    /**
     * Обновить справочники
     */
    public void updateReferences() throws ConnectorException {
        // The refresh runs only after a header has reported a positive version that differs from
        // the local one. For example, local 5 and remote 7 trigger a request, while remote 0 skips
        // it.
        if (localVersion != remoteVersion && remoteVersion > 0) {
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.agent.difvers"), localVersion, remoteVersion));
            Response<References> resp = connector.references(localVersion);
            log.info(LocBundle.getMessageLog("rma.agent.reqres") + " " + StateUtil.formatServerError(resp.getServerError()));
            // A server error becomes a ConnectorException. run then marks the cycle failed,
            // localVersion stays unchanged, and the request repeats on the next cycle.
            if (resp.getServerError() != 0) {
                throw new ConnectorException("Server error");
            }
            References refs = resp.getResult();
            // A null result leaves localVersion as it was, so the mismatch remains and the request
            // repeats on later cycles.
            if (refs != null) {
                // Takes the version from the response, not remoteVersion. If the two differ,
                // validReferences stays false and the refresh runs again.
                this.localVersion = refs.getVersion();
            }
        }
    }

    /**
     * Обработать очередь системных событий
     * Отправить все изменения статусов на сервер
     */
    public void processEventQueue(boolean sendNow) throws PersistenceException,ConnectorException{
    	// При обычной работе автоматом ничего не отправляем на сервер, если отключена данная опция.
    	if(!Configuration.getInstance().getData().isIsAutoPayments()&&!sendNow)
    		return;    	
            // The sendNow flag is passed through to the queue query, so forced and scheduled
            // passes may receive different events.
            List<BaseEvent> events=PersistenceManager.getInstance().getQueue(false,sendNow);
            // A null list and an empty list both mean there is nothing to send.
            if(events==null||events.isEmpty())
            	return;    	
            // Events are handled in list order. A ConnectorException or PersistenceException from
            // processSystemEvent or processReverseOperationEvent stops this loop and leaves the
            // remaining events for a later pass. processCloseShiftEvent catches all exceptions and
            // processOperation catches connector errors, so in those cases the loop continues.
            for(BaseEvent event : events){
            	switch (event.getEventType()) {
        		case EventTypes.OPERATION_EVENT_TYPE:
        			processOperation(event);
        			break;
        		case EventTypes.RMA_SYSTEM_EVENT_TYPE:
        			processSystemEvent(event);
        			break;	
        		case EventTypes.REVERSE_OPERATION_EVENT_TYPE:
        			processReverseOperationEvent(event);
        			break;	
        		case EventTypes.CLOSE_SHIFT_EVENT_TYPE:
        			processCloseShiftEvent(event);
        			break;
                        // Events of any other type are skipped and their stored state is left
                        // untouched.
                        default:
                            break;
            	}            	
            }            			        			  
    }
      

    /**
     * Отправляет платёж на сервер
     * 
     * @param event
     * @throws PersistenceException
     */
    public void processOperation(BaseEvent event) throws PersistenceException{
    	// A null event is ignored, so a bad queue entry does not stop the loop.
    	if (event == null){
    		return;
    	}    	
        log.info("\u041e\u0431\u0440\u0430\u0431\u0430\u0442\u044b\u0432\u0430\u044e \u043f\u043b\u0430\u0442\u0451\u0436 "+event.getEventData());
        // The event data must be a Record. A ClassCastException here is not caught in this method
        // and propagates to the caller.
        Record rec = (Record)event.getEventData();				                
        // The payment is built once and used for either the payment request or the status request.
        Payment payment = RecordsUtils.rec2pay(rec);        
        try {
			Response<List<State>> resp = null;								
			// Повторные запросы на отправку нового платежа если был проблемы с канвлом
			if (((event.getLocalState() == LocalEventStates.NEW_EVENT_READY_TO_SEND||event.getLocalState() == LocalEventStates.SENDED_SERVER_ERROR||event.getLocalState() == LocalEventStates.EXCEPTION_CATCHED) 
					&& (rec.getState() == ru.torteza.rma.persistence.State.New && rec.getSubstate() == ru.torteza.rma.persistence.State.NewRecord))
					||(rec.getState() == ru.torteza.rma.persistence.State.Error && rec.getSubstate() == ru.torteza.rma.persistence.State.ErrorCancelByDealer && rec.isCanselled())) {				
				// A payment request is sent in two cases. The first is a record still
				// New/NewRecord whose event is ready to send, failed on the server, or caught an
				// exception. The second is a record in Error/ErrorCancelByDealer that is flagged
				// cancelled. Every other combination, including an event left in ERROR_CONNECT,
				// gets a status request instead.
				resp = connector.payment(new Payment[] { payment });
			} else {
				// Отправляем запросы на статусы остальных платежей
				resp = connector.status(new Payment[] { payment });				
			}				
			// Only the first State in the result is read, matching the single payment that was
			// sent.
			if (resp.getServerError() == 0) {
				State state = resp.getResult().get(0);
				// получена ошибка от сервиса
				if (state.getError() != null && state.getError().shortValue() < 0) {
					// A negative error from the service keeps the event non-final with local state
					// 6. The record is not touched and listeners are not notified.
					log.info(LocBundle.getMessageLog("rma.agent.setpayerr"));
					event.setIsFinal(false);
					event.setLocalState((short) 6);
					PersistenceManager.getInstance().updateBaseEvent(event);
				} else{
					log.info(LocBundle.getMessageLog("rma.agent.setpaysucc"));
					// The record's state fields are overwritten with the server's values, keyed by
					// the server-side id. Listeners are notified afterwards.
					PersistenceManager.getInstance().setNormalState(state.getId(), state.getState(),
							state.getSubstate(), state.getError(), state.getFinalStatus(),
							state.getExtId(),state.getAbsState());		
					notifyPaymentsUpdate();
				}    		
			} else {
				// Если есть ошибка обработки запроса со стороны сервера, то меняем состояние события на ошибочное
				log.error(LocBundle.getMessageLog("rma.agent.servanverr") + " "
						+ StateUtil.formatServerError(resp.getServerError()));
				event.setIsFinal(false);
				// SENDED_SERVER_ERROR is one of the states that re-sends the payment on a later
				// pass, as long as the record is still New/NewRecord.
				event.setLocalState(LocalEventStates.SENDED_SERVER_ERROR);
				PersistenceManager.getInstance().updateBaseEvent(event);
				notifyPaymentsUpdate();
			}
		} catch (ConnectorException ex) {
			log.error(LocBundle.getMessageLog("rma.agent.erronsend"), ex);
			event.setIsFinal(false);
			// The event is stored with ERROR_CONNECT before listeners are told, so UI refreshes
			// see the new state. The exception is not rethrown and the queue loop continues.
			event.setLocalState(LocalEventStates.ERROR_CONNECT);
			PersistenceManager.getInstance().updateBaseEvent(event);
			notifyPaymentsUpdate();
		}
    }
    
    /**
     * Cancels a payment. It loads the original record by the id in the ReverseOperation data,
     * sends an annul request, and records the result. Unlike processOperation, connector errors
     * propagate to the caller and skip both listener calls.
     */
    public void processReverseOperationEvent(BaseEvent event) throws PersistenceException, ConnectorException{
    	if (event == null){
    		return;
    	}    	
        log.info("\u041e\u0431\u0440\u0430\u0431\u0430\u0442\u044b\u0432\u0430\u044e \u043e\u0442\u043c\u0435\u043d\u0443 \u043f\u043b\u0430\u0442\u0435\u0436\u0430 id="+((ReverseOperation)event.getEventData()).getIdOperation());
        Record rec = PersistenceManager.getInstance().getOperationById(((ReverseOperation)event.getEventData()).getIdOperation());        
        Response<State> result = connector.annul(RecordsUtils.rec2pay(rec));
        boolean cancelled = false;
    	// With a non-zero server error the event is not updated, and listeners still receive
    	// onPaymentsCancel(false).
    	if(result.getServerError()==0){
            // A service error is only logged; any State in the result is still processed below.
            if (result.getServiceError() == 0) {
                log.info("\u041f\u043e\u043b\u0443\u0447\u0435\u043d \u0443\u0441\u043f\u0435\u0448\u043d\u044b\u0439 \u043e\u0442\u0432\u0435\u0442");
            } else {
                log.error(LocBundle.getMessageLog("rma.agent.paytntcanl") + " " + result.getServiceError());
            }            
            if (result.getResult() != null) {
            	// A negative error gets the same handling as in processOperation: local state 6,
            	// not final, record untouched, and cancelled stays false.
            	if((result.getResult().getError()!=null)&&(result.getResult().getError().shortValue()<0)){
            		log.info(LocBundle.getMessageLog("rma.agent.setpayerr"));
            		event.setIsFinal(false);
            		event.setLocalState((short) 6);
                    PersistenceManager.getInstance().updateBaseEvent(event);
            	}else{
            		log.info(LocBundle.getMessageLog("rma.agent.setpaysucc"));
                    // The event becomes final only when finalStatus is 1. With finalStatus 0 it is
                    // stored as SENDED_SERVER_OK but remains non-final.
                    event.setIsFinal(result.getResult().getFinalStatus() == 1);
                    event.setLocalState(LocalEventStates.SENDED_SERVER_OK);
                    PersistenceManager.getInstance().updateBaseEvent(event);
                    PersistenceManager.getInstance().setNormalState(
                                    result.getResult().getId(), 
                                    result.getResult().getState(), 
                                    result.getResult().getSubstate(), 
                                    result.getResult().getError(),
                                    result.getResult().getFinalStatus(), 
                                    result.getResult().getExtId(),
                                    result.getResult().getAbsState());
                    cancelled = true;
                }
            }
    	}
        // Every outcome that reaches this line notifies listeners of updates first and then
        // reports the cancellation result.
        notifyPaymentsUpdate();    	
        for (AgentListener l : listeners) {
            l.onPaymentsCancel(cancelled);
        }
    }    
    
    /**
     * Отправляет на сервер событие закрытия смены
     */
    public void processCloseShiftEvent(BaseEvent event){
    	if (event == null){
    		return;
    	}
        // All exceptions are caught, including cast and persistence errors, so a failing
        // close-shift event never stops processEventQueue. The listener receives false and the
        // event keeps its stored state.
        try {
            CloseShift clShReq = (CloseShift)event.getEventData();
            // The shift is looked up by its server-side id only for the log message that follows.
            Shift shift = PersistenceManager.getInstance().getShifiByIdServer(clShReq.getShiftId());
            log.info("\u041e\u0431\u0440\u0430\u0431\u0430\u0442\u044b\u0432\u0430\u044e \u0441\u043e\u0431\u044b\u0442\u0438\u0435 \u0437\u0430\u043a\u0440\u044b\u0442\u0438\u044f \u0441\u043c\u0435\u043d\u044b "+shift);
            Response<NoResult> closeShift = connector.closeShift(clShReq);
            if(closeShift.getServerError()==0){
                if (closeShift.getServiceError() == 0){
                    log.info("\u041f\u043e\u043b\u0443\u0447\u0435\u043d \u0443\u0441\u043f\u0435\u0448\u043d\u044b\u0439 \u043e\u0442\u0432\u0435\u0442, \u043e\u0431\u043d\u043e\u0432\u043b\u044f\u044e \u0441\u0442\u0430\u0442\u0443\u0441 \u0432 \u043b\u043e\u043a\u0430\u043b\u044c\u043d\u043e\u0439 \u0431\u0430\u0437\u0435");
                    // On success the event is final and SENDED_SERVER_OK, and the listener, if
                    // set, receives true.
                    event.setIsFinal(true);
                    event.setLocalState(LocalEventStates.SENDED_SERVER_OK);
                    PersistenceManager.getInstance().updateBaseEvent(event);                                        
                    log.info("\u0421\u0442\u0430\u0442\u0443\u0441 \u0441\u043e\u0431\u044b\u0442\u0438\u044f \u043e\u0431\u043d\u043e\u0432\u043b\u0451\u043d");
                    if(closeShiftListener != null){
                        closeShiftListener.onShiftClose(true);
                    }
                }else{
                    log.error("\u041f\u043e\u043b\u0443\u0447\u0438\u043b \u043e\u0442\u0448\u0438\u0431\u043a\u0443 \u043e\u0442 \u0441\u0435\u0440\u0432\u0435\u0440\u0430 code="+closeShift.getServiceError()); 
                    // On a service error the current shift's status is set to 1 and saved, but
                    // only when a listener is registered. The event itself is not updated.
                    if(closeShiftListener != null){
                        closeShiftListener.onShiftClose(false);
                        Shift sh = PersistenceManager.getInstance().getCurrentShift();
                        sh.setStatus((short) 1);
                        PersistenceManager.getInstance().updateShift(sh);
                    }
                }
            }else{
                log.error("\u041f\u043e\u043b\u0443\u0447\u0438\u043b \u043e\u0448\u0438\u0431\u043a\u0443 \u0441\u0435\u0440\u0432\u0435\u0440\u0430, \u0443\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u044e \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 \u0441\u043e\u0431\u044b\u0442\u0438\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0430 \u0434\u043b\u044f \u0441\u043e\u0431\u044b\u0442\u0438\u044f id="+event.getId());
    		// On a server error the event stays non-final as SENDED_SERVER_ERROR, and the listener
    		// is not called on this path.
    		event.setIsFinal(false);
    		event.setLocalState(LocalEventStates.SENDED_SERVER_ERROR);
    		PersistenceManager.getInstance().updateBaseEvent(event);
                log.error("\u0421\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 \u043e\u0448\u0438\u0431\u043a\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0430 ");
            }            
        } catch (Exception ex) {
            log.info("\u0421\u043c\u0435\u043d\u0430 \u043d\u0435 \u0437\u0430\u043a\u0440\u044b\u0442\u0430, \u043f\u0440\u043e\u0438\u0437\u043e\u0448\u043b\u0430 \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0441\u0435\u0442\u0435\u0432\u043e\u043c \u0432\u0437\u0430\u0438\u043c\u043e\u0435\u0439\u0441\u0442\u0432\u0438\u0438 message="+ex.getMessage());            
            if(closeShiftListener != null){
                // The listener is told the shift did not close; the event's stored state is not
                // changed.
                closeShiftListener.onShiftClose(false);
            }
        }
    }
    
    /**
     * @return the closeShiftListener
     */
    public CloseShiftListener getCloseShiftListener() {
        return closeShiftListener;
    }

    /**
     * @param closeShiftListener the closeShiftListener to set
     */
    public void setCloseShiftListener(CloseShiftListener closeShiftListener) {
        this.closeShiftListener = closeShiftListener;
    }

    /**
     * @param event
     * @throws PersistenceException
     * @throws ConnectorException 
     */
    public void processSystemEvent(BaseEvent event)throws PersistenceException, ConnectorException{				
    	if (event == null){
    		return;
    	}        
        log.info("\u041e\u0442\u0441\u044b\u043b\u0430\u044e \u0441\u0438\u0441\u0442\u0435\u043c\u043d\u043e\u0435 \u0441\u043e\u0431\u044b\u0442\u0438\u0435 "+event);
        // The event data must be an RmaEvent. Its type and comment are sent as a single Event.
        RmaEvent rmaEvent= (RmaEvent)event.getEventData();
        Response<NoResult> resp = connector.events(new Event[]{new Event(rmaEvent.getType(),rmaEvent.getComment())});
    	// Only the server error is checked. Otherwise the event is left unchanged and no exception
    	// is raised, so it stays as it was.
    	if(resp.getServerError()==0){
            log.info("\u0421\u043e\u0431\u044b\u0442\u0438\u0435 \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u0430\u043d\u043e, \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u044e \u0441\u0442\u0430\u0442\u0443\u0441 \u0432 \u043b\u043e\u043a\u0430\u043b\u044c\u043d\u0443\u044e \u0431\u0430\u0437\u0443");
    		event.setIsFinal(true);
    		event.setLocalState(LocalEventStates.SENDED_SERVER_OK);
    		PersistenceManager.getInstance().updateBaseEvent(event);
    		
    		log.info("\u0421\u0442\u0430\u0442\u0443\u0441 \u0432 \u043b\u043e\u043a\u0430\u043b\u044c\u043d\u043e\u0439 \u0431\u0430\u0437\u0435 \u043e\u0431\u043d\u043e\u0432\u043b\u0451\u043d \u0443\u0441\u043f\u0435\u0448\u043d\u043e");
    	}				         
    }


    public void setSendNewPaymentsAuto(boolean sendNewPaymentsAuto) {
        // Logs the new value under a localized key before storing it.
        log.info(LocBundle.getMessageLog("rma.agent.chautopay") + " " + sendNewPaymentsAuto);
        this.sendNewPaymentsAuto = sendNewPaymentsAuto;
    }

    public void setStatesAuto(boolean checkStatesAuto) {
        log.info(LocBundle.getMessageLog("rma.agent.chautostat") + " " + checkStatesAuto);
        this.checkStatesAuto = checkStatesAuto;
    }
    
    /**
     * Отправить на сервер все изменения статусов не дожидаясь типового цикла отправки
     */
    public void setSendNow(){
            // Each call starts a new thread that waits for the permit, so it runs after any cycle
            // in progress. Passing true bypasses the auto-payments configuration check. Failures
            // are only logged and do not change wasError or the run loop's timing.
            new Thread(new Runnable() {

                    public void run() {
                            try {
                                    // The acquire is inside the outer try, so an interrupt while
                                    // waiting is logged. The permit is released only if it was
                                    // acquired.
                                    sendNowSemaphore.acquire();								
                                    try {
                                            pingServer();
                                            updateReferences();
                                            processEventQueue(true);
                                    } finally {
                                            sendNowSemaphore.release();
                                    }
                            } catch (Exception ex) {
                                    log.error("\u041e\u0448\u0438\u0431\u043a\u0430 \u0432 \u0440\u0430\u0431\u043e\u0442\u0435 \u0441\u0435\u0442\u0435\u0432\u043e\u0433\u043e \u0430\u0433\u0435\u043d\u0442\u0430 "+ex.getMessage());
                            }
                    }
            }).start();
    }

    public void setCheckBalanceAuto(boolean checkBalanceAuto) {    
        this.checkBalanceAuto = checkBalanceAuto;
    }

    public void setLastConnect(Date lastConnect) {
        // Moves the ping window: null forces a ping on the next pass, and a recent date postpones
        // it by up to 60000 ms.
        this.lastConnect = lastConnect;
    }
    
    /**
     * Keeps the server state this class relies on up to date from each header the connector
     * reports.
     */
    private class LocalHeaderListener implements HeaderListener{
        public void onHeader(Header header) {
            log.info(LocBundle.getMessageLog("rma.agent.newhead") + " " + header);
            // The new version is compared with localVersion on the next updateReferences call.
            remoteVersion = header.getVersion();
            // Any received header counts as contact and restarts the 60000 ms ping window.
            lastConnect=new Date();
            log.info(LocBundle.getMessageLog("rma.agent.dirvers")+ " = " + remoteVersion);
        }
    }
    
    /**
     * Сообщить всем слушателям, что статус у некоторых платежей изменился
     * 
     */
    private void notifyPaymentsUpdate() {
        // Listeners are called in HashSet iteration order. An exception from one listener
        // propagates and skips the rest.
        for (AgentListener l: listeners) {
            l.onPaymentsUpdate();
        }
    }
    
    public void addListener(AgentListener agentListener) {
        // A null listener is ignored, and a listener equal to one already added is stored only
        // once.
        if (agentListener != null) {
            listeners.add(agentListener);
        }
    }

	public boolean validReferences() {		
		// Compares the two versions directly. Before any header, remoteVersion is 0, so local 5
		// gives false, while a constructor argument of 0 gives true.
		return localVersion==remoteVersion;
	}
}

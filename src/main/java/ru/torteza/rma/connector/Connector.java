package ru.torteza.rma.connector;

import java.util.List;
import java.util.Map;

import ru.torteza.rma.connector.model.Demand;
import ru.torteza.rma.connector.model.Event;
import ru.torteza.rma.connector.model.HyperKassaPerson;
import ru.torteza.rma.connector.model.HyperKassaTemplate;
import ru.torteza.rma.connector.model.NoResult;
import ru.torteza.rma.connector.model.Payment;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.model.State;
import ru.torteza.rma.connector.model.command.CommandResult;
import ru.torteza.rma.connector.ws.stub.ProcessingResult;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.model.add.PD4Record;

/**
 * Server calls wrap their results in Response and report failures through ConnectorException.
 */
public interface Connector {

    public Response<NoResult> ping() throws ConnectorException;

    public Response<References> references(long version)
	    throws ConnectorException;

    /**
     * Sends a single payment and returns a ProcessingResult, unlike payment, which takes a batch
     * and returns a list of State.
     */
    public Response<ProcessingResult> opayment(Payment payment) throws ConnectorException;

    public Response<List<State>> payment(Payment[] payment)
	    throws ConnectorException;

    public Response<List<State>> status(Payment[] payment)
	    throws ConnectorException;
    
    public Response<State> cancel(Payment payment)
	    throws ConnectorException;
    
    public Response<State> annul(Payment payment)
	    throws ConnectorException;

    public Response<NoResult> changeAttributes(Payment payment)
	    throws ConnectorException;

    public Response<NoResult> events(Event[] events) throws ConnectorException;
    
    public Response<NoResult> commandResults(CommandResult[] results) throws ConnectorException;

	public Response<VerifyResult> verify(int operatorPayKey, Map<String, String> parameters)  throws ConnectorException;

	public Response<NoResult> demand(Demand[] demands) throws ConnectorException;

	public Response<NoResult> sendPD4(PD4Record[] pd4) throws ConnectorException;

	/**
	 * operatorPayKey is a short here but an int in verify, so callers must narrow it.
	 */
	public Response<Boolean> hyperReg(short operatorPayKey, HyperKassaPerson hyperKassaPerson) throws ConnectorException;

	public Response<String> hyperRegTemplate(short operatorPayKey, HyperKassaTemplate template) throws ConnectorException;
	
    /**
     * Add listener of references changing. @see ReferencesListener
     * @param listener of references changing
     * @return true if successfully added
     */
	public boolean addReferenceListener(ReferencesListener listener);
	
    /**
     * Add listener of header changing. @see HeaderListener
     * @param listener of header changing
     * @return true if successfully added
     */
	public boolean addHeaderListener(HeaderListener listener);

    /**
     * Add listener of error code changing. @see ErrorListener
     * @param listener of error code @see ErrorListener
     * @return true if successfully added
     */
	public boolean addErrorListener(ErrorListener listener);
	
	public Response<NoResult> changePassword(String password) throws ConnectorException;

}

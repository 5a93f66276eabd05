/*
 * Client side of a SOAP web service. Each remote operation gets a freshly configured JAX-WS port
 * from getService and a PackageHeader from createHeader. It converts the application's model
 * objects into stub types, calls the matching remote method and wraps the reply in a Response. The
 * header travels in a Holder, so after the call it carries the values the server wrote back; most
 * operations forward these to header listeners and forward the numeric error code to error
 * listeners. Profile, proxy and certificate settings are read on every call, so changes pushed
 * through onServerChange and onProxyChange apply to the next request. Transport and SOAP failures
 * are logged, reported to the error listeners and rethrown wrapped in a connector exception.
 */
package ru.torteza.rma.connector.ws;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.PortInfo;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.NestedData;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;
import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.model.Proxy;
import ru.torteza.rma.app.config.utils.KeyLoader;
import ru.torteza.rma.app.config.utils.KeyPair;
import ru.torteza.rma.connector.Connector;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.ErrorListener;
import ru.torteza.rma.connector.HeaderListener;
import ru.torteza.rma.connector.ReferencesListener;
import ru.torteza.rma.connector.ServerSettingsListener;
import ru.torteza.rma.connector.model.CurrentPoint;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Demand;
import ru.torteza.rma.connector.model.Event;
import ru.torteza.rma.connector.model.Header;
import ru.torteza.rma.connector.model.HyperKassaPerson;
import ru.torteza.rma.connector.model.HyperKassaTemplate;
import ru.torteza.rma.connector.model.LoginResponse;
import ru.torteza.rma.connector.model.NoResult;
import ru.torteza.rma.connector.model.Payment;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.State;
import ru.torteza.rma.connector.model.command.CommandResult;
import ru.torteza.rma.connector.ws.stub.CommandResultRequest;
import ru.torteza.rma.connector.ws.stub.CommandResultType;
import ru.torteza.rma.connector.ws.stub.DemandRequest;
import ru.torteza.rma.connector.ws.stub.EventRequest;
import ru.torteza.rma.connector.ws.stub.PD4Request;
import ru.torteza.rma.connector.ws.stub.PackageHeader;
import ru.torteza.rma.connector.ws.stub.PaymentArray;
import ru.torteza.rma.connector.ws.stub.PaymentResponse;
import ru.torteza.rma.connector.ws.stub.ProcessingResult;
import ru.torteza.rma.connector.ws.stub.ReferenceResponse;
import ru.torteza.rma.connector.ws.stub.RequestRequest;
import ru.torteza.rma.connector.ws.stub.RequestResult;
import ru.torteza.rma.connector.ws.stub.RmaService;
import ru.torteza.rma.connector.ws.stub.RmaServiceService;
import ru.torteza.rma.connector.ws.stub.ShiftCloseRequest;
import ru.torteza.rma.connector.ws.stub.ShiftCloseResponse;
import ru.torteza.rma.connector.ws.stub.ShiftCreateRequest;
import ru.torteza.rma.connector.ws.stub.ShiftCreateResponse;
import ru.torteza.rma.connector.ws.stub.SimpleResponse;
import ru.torteza.rma.connector.ws.stub.VerifyRequest;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.connector.ws.stub.advanced.AdvancedResponse;
import ru.torteza.rma.connector.ws.stub.advanced.InputElement;
import ru.torteza.rma.model.add.PD4Record;
import ru.torteza.rma.model.builders.PaymentBuilder;
import ru.torteza.rma.model.builders.ReferenceBuilder;
import ru.torteza.rma.persistence.CloseShift;
import ru.torteza.rma.utils.DigestUtil;
import ru.torteza.rma.version.RmaVersion;

/**
 * Serves three roles: Connector for the application's remote calls, ServerSettingsListener for
 * profile and proxy updates, and ServerConnector for the advanced request action. Registered
 * listeners are notified synchronously on the thread that made the call.
 */
public class WSConnector implements Connector, ServerSettingsListener, ServerConnector {

	/**
	 * Appended to the profile address to form the endpoint, so an address value X becomes
	 * X/rma/RmaServiceService.
	 */
	private static final String PATH = "/rma/RmaServiceService";
	/**
	 * Sent as the rv header field by createHeader and passed as the leading argument to login and
	 * referencesNew. It is also the second Response argument in several success results.
	 */
	public static final int MINIMAL_REFERENCE_VERSION = 0;
	/**
	 * The three listener lists are filled by the add methods and walked in insertion order by the
	 * notify helpers. Adding the same listener twice makes it fire twice.
	 */
	private List<ReferencesListener> referencesListeners;
	private List<HeaderListener> headerListeners;
	private List<ErrorListener> errorListeners;
	/**
	 * Read on every getService call for the timeout and the address. While it is null, every
	 * remote call fails with a "No connection params" ConnectorException.
	 */
	private Profile profile;
	/**
	 * Copied into JVM-wide system properties by getService. A null value clears those properties.
	 */
	private Proxy proxy;
	/**
	 * When null or empty, getService installs the simple socket factory instead of one built from
	 * this path and certPass. The SignatureAuth constructor leaves both unset.
	 */
	private String certPath;
	private String certPass;

	/**
	 * Signing helper handed to the SecurityHandler that is added to each port's handler chain.
	 */
	private SignatureAuth signAuth;
	private Logger log = Logger.getLogger("network");

	/**
	 * Leaves profile null, so remote calls throw ConnectorException until onServerChange supplies
	 * a profile.
	 */
	public WSConnector() {
		referencesListeners = new ArrayList<>();
		errorListeners = new ArrayList<>();
		headerListeners = new ArrayList<>();
	}

	public WSConnector(Profile profile, Proxy proxy, final String certPath, final String certPass) {
		this();
                this.proxy = proxy;
		this.profile = profile;
		this.certPath = certPath;
		this.certPass = certPass;
		// Key loading sits outside the try, so its own failures propagate unchanged. Only a
		// failure while building SignatureAuth, including one from a null key pair, is logged and
		// rethrown as IllegalStateException.
		KeyPair kp = KeyLoader.loadKeyPairFromProfile(profile);
		try {
			signAuth = new SignatureAuth(kp.getPrivateKey(), kp.getPublicKey());
		} catch (Exception ex) {
			log.error("Key pair load error", ex);
			throw new IllegalStateException(ex);
		}

	}
	
	/**
	 * Takes a ready signer instead of loading keys. certPath stays null, so getService uses the
	 * simple socket factory.
	 */
	public WSConnector(Profile profile,Proxy proxy, SignatureAuth auth) {
		this();
                this.profile = profile;
		this.proxy = proxy;
		this.signAuth = auth;
	}

	/**
	 * Builds a new port on every call rather than caching one, so the latest profile, proxy and
	 * certificate settings apply. Fails with ConnectorException when no profile is set or when
	 * socket factory setup throws SecurityException.
	 */
	private RmaService getService() throws ConnectorException {
		if (profile != null) {
			RmaServiceService factory = new RmaServiceService();
			// The resolver runs when the port is created. If SecurityHandler construction throws,
			// the failure is only logged and an empty chain is returned, so the request still goes
			// out.
			factory.setHandlerResolver(new HandlerResolver() {
				@Override
				public List<Handler> getHandlerChain(PortInfo portInfo) {
					List<Handler> handlerList = new LinkedList<>();
					try {
						handlerList.add(new SecurityHandler(signAuth));
					} catch (Exception ex) {
						log.info("Ошибка при добавление логера", ex);
					}
					return handlerList;
				}
			});
			RmaService service = factory.getRmaServicePort();
			// The profile timeout is multiplied by 1000 for the reference implementation's
			// millisecond properties: a value of 30 gives 30000 for both the connect and the
			// request timeout.
			int timeOut = profile.getTimeOut();
			((BindingProvider) service).getRequestContext().put("com.sun.xml.ws.connect.timeout", timeOut * 1000);
			((BindingProvider) service).getRequestContext().put("com.sun.xml.ws.request.timeout", timeOut * 1000);

			// Proxy host and port are JVM-wide system properties, not port settings, so they
			// affect every HTTP connection in the process. Each call either sets or clears them,
			// so a proxy from an earlier profile does not linger once it is switched off.
			if (proxy != null && proxy.isUse() && StringUtils.isNotBlank(proxy.getHost())) {
				System.setProperty("http.proxyHost", proxy.getHost());
                                System.setProperty("https.proxyHost", proxy.getHost());
			} else {
				System.clearProperty("http.proxyHost");
                                System.clearProperty("https.proxyHost");
			}

			// The port needs the proxy enabled and a positive value. A null or zero port clears
			// both port properties even when a host was set above.
			if (proxy != null && proxy.isUse() && proxy.getPort() != null && proxy.getPort() > 0) {
				System.setProperty("http.proxyPort", proxy.getPort().toString());                        
				System.setProperty("https.proxyPort", proxy.getPort().toString());
			} else {
                              System.clearProperty("http.proxyPort");
                              System.clearProperty("https.proxyPort");
			}

			// Authenticator.setDefault is process-wide too. The anonymous class reads the
			// connector's proxy field each time credentials are requested, so a later
			// onProxyChange changes what it returns.
			if (proxy != null && proxy.isUse() && proxy.isAuth()
				&& StringUtils.isNotBlank(proxy.getUsername()) && StringUtils.isNotBlank(proxy.getPassword())) {
				Authenticator.setDefault(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(
                                                    proxy.getUsername(),
                                                    proxy.getPassword().toCharArray());
					}
				});
			}

			// Asks for gzip on both the response and the request body through the standard JAX-WS
			// request-headers property.
			Map<String, List<String>> httpHeaders = new HashMap<String, List<String>>();
			httpHeaders.put("Accept-Encoding", Collections.singletonList("gzip"));
			httpHeaders.put("Content-Encoding", Collections.singletonList("gzip"));

			((BindingProvider) service).getRequestContext().put("javax.xml.ws.http.request.headers", httpHeaders);

			// A configured certificate path selects the factory built from that file and password;
			// otherwise the simple factory is used. The hostname verifier is installed in both
			// cases.
			try {
				if (certPath != null && !certPath.isEmpty()) {
					((BindingProvider) service).getRequestContext().put(
						"com.sun.xml.ws.transport.https.client.SSLSocketFactory", SSLSocketFactory.getFactory(certPath, certPass));
				} else {
					((BindingProvider) service).getRequestContext().put(
						"com.sun.xml.ws.transport.https.client.SSLSocketFactory", SSLSocketFactory.getSimpleFactory());
				}

				((BindingProvider) service).getRequestContext().put(
					"com.sun.xml.ws.transport.https.client.hostname.verifier", SSLSocketFactory.getVerifier());
			} catch (SecurityException ex) {
				throw new ConnectorException(ex);
			}

			// The profile address is used exactly as stored, so a trailing slash in it produces a
			// double slash before PATH.
			String addr = profile.getAddress() + PATH;
			((BindingProvider) service).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, addr);
			log.info("Try connect to: " + addr);
			return service;
		} else {
			throw new ConnectorException("No connection params");
		}
	}

	/**
	 * Puts the username and the DigestUtil.md5 result of the password into the header, then reads
	 * fio and person from the header the server wrote back. Unlike the other calls, it notifies
	 * neither error nor header listeners on success. getService sits inside the try, so a missing
	 * profile is reported to error listeners and wrapped a second time.
	 */
	public Response<LoginResponse> login(String username, String password) throws ConnectorException {
		try {
			log.info("Запрос login");
			RmaService service = getService();
			PackageHeader header = createHeader();
			header.setLogin(username);
			header.setPassword(DigestUtil.md5(password));

			// The Holder is an in/out parameter: after service.login returns, holder.value holds
			// the header sent back by the server.
			Holder<PackageHeader> holder = new Holder<>(header);
			SimpleResponse response = service.login(MINIMAL_REFERENCE_VERSION, holder);
			
			LoginResponse resp = new LoginResponse();
			resp.setFio(holder.value.getFio());
			resp.setUserId(holder.value.getPerson());
			log.info("Ответ от сервера " + resp);
			return new Response<>(response.getError(), MINIMAL_REFERENCE_VERSION, resp);

		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	/**
	 * Passes 1 as the leading argument where most calls pass MINIMAL_REFERENCE_VERSION. Error
	 * listeners get the server code and header listeners get the returned header before a response
	 * carrying only that code is returned.
	 */
	@Override
	public Response<NoResult> ping() throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.pingreq"));
		try {
			RmaService service = getService();
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			SimpleResponse result = service.ping(1, holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError());
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	@Override
	public Response<References> references(long currentVersion) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.refreq"));
		try {
			RmaService service = getService();
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			// Replaces the rv value set by createHeader with the caller's current version.
			holder.value.setRv(currentVersion);
			ReferenceResponse result = service.referencesNew(MINIMAL_REFERENCE_VERSION, holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			// Only code 0 builds References, notifies reference listeners and returns them. Any
			// other code returns a response with the code alone. Error and header listeners are
			// told in both cases.
			if (result.getError()==0) {
				ReferenceBuilder rb = new ReferenceBuilder();
				References ref = rb.build(result);
				notifyReferences(ref);
				return new Response<>(result.getError(), MINIMAL_REFERENCE_VERSION, ref);
			} else {
				return new Response<>(result.getError());
			}
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	/**
	 * getService is called before the try, so its ConnectorException reaches the caller without
	 * reaching error listeners; the same holds for every later operation except request.
	 */
	@Override
	public Response<List<State>> payment(Payment[] payments) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.payreq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			PaymentArray pa = new PaymentArray();
			for (Payment payment : payments) {
				// Each payment is converted by PaymentBuilder first, and the fields below are then
				// applied on top of the builder's result.
				ru.torteza.rma.connector.ws.stub.Payment p = PaymentBuilder.createPayment(payment);
				// An Error state on the local payment is copied onto the stub explicitly.
				if (payment.getState() == ru.torteza.rma.persistence.State.Error) {
					p.setState(ru.torteza.rma.persistence.State.Error);
				}
				p.setForm(payment.getForm());
				// The shift id is sent only when positive and is narrowed to int; a payment with
				// idShift 0 goes out without one.
				if (payment.getIdShift() > 0) {
					p.setShiftId((int)payment.getIdShift());
				}
				pa.getItem().add(p);
			}
			
			// The whole batch goes in one call; the states come back in the server's order, one
			// State per entry.
			PaymentResponse result = service.payment(pa, holder);
			// Seven fields of each stub State are copied one by one, so a field added to State
			// must also be copied here and in status, cancel and annul.
			List<State> states = new ArrayList<State>(result.getStates().size());
			for (ru.torteza.rma.connector.ws.stub.State state : result.getStates()) {
				State s = new State();
				s.setId(state.getId());
				s.setError(state.getError());
				s.setFinalStatus(state.getFinalStatus());
				s.setState(state.getState());
				s.setSubstate(state.getSubstate());
				s.setExtId(state.getExtId());
				s.setAbsState(state.getAbsState());
				states.add(s);
			}
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError(), MINIMAL_REFERENCE_VERSION, states);
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}
        
        /**
         * Sends one payment built by PaymentBuilder, with the payment's user as header person. The
         * stub ProcessingResult itself is returned as the payload alongside its error code.
         */
        @Override
	public Response<ProcessingResult> opayment(Payment payment) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.payreq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
                        holder.value.setPerson(payment.getIdUser());
			ProcessingResult result = service.opayment(PaymentBuilder.createPayment(payment), holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError(), MINIMAL_REFERENCE_VERSION, result);
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	/**
	 * Asks the server for the state of the given payments and maps the reply the same way payment
	 * does.
	 */
	@Override
	public Response<List<State>> status(Payment[] payments) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.statreq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			PaymentArray pa = new PaymentArray();
			for (Payment payment : payments) {
				ru.torteza.rma.connector.ws.stub.Payment p = new ru.torteza.rma.connector.ws.stub.Payment();
				p.setAccount(payment.getAccount());
				p.setCommission(payment.getCommission());
				p.setCreated(payment.getCreated());
				p.setDoc(payment.getDoc());
				p.setId((int) payment.getId());
				p.setPid(payment.getPid());
				p.setService(payment.getService());
				p.setSumComm(payment.getSumComm());
				p.setSumIncome(payment.getSumIncome());
				p.setSumOutcome(payment.getSumOutcome());
				p.setSumFee(payment.getSumFee());
                                p.setPerson(payment.getIdUser());
				pa.getItem().add(PaymentBuilder.createPayment(payment));
			}
			PaymentResponse result = service.status(pa, holder);
			List<State> states = new ArrayList<State>(result.getStates().size());
			for (ru.torteza.rma.connector.ws.stub.State state : result.getStates()) {
				State s = new State();
				s.setId(state.getId());
				s.setError(state.getError());
				s.setFinalStatus(state.getFinalStatus());
				s.setState(state.getState());
				s.setSubstate(state.getSubstate());
				s.setExtId(state.getExtId());
				s.setAbsState(state.getAbsState());
				states.add(s);
			}
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError(), MINIMAL_REFERENCE_VERSION, states);
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	@Override
	public Response<NoResult> events(Event[] events) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.evntreq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			EventRequest er = new EventRequest();
			// The array is sized to events.length and filled by index i, so an empty input sends
			// an empty request and the reply carries only an error code.
			ru.torteza.rma.connector.ws.stub.Event[] es = new ru.torteza.rma.connector.ws.stub.Event[events.length];
			int i = 0;
			for (Event event : events) {
				ru.torteza.rma.connector.ws.stub.Event e = new ru.torteza.rma.connector.ws.stub.Event(event.getType(), event.getDate(), event.getComment());
				es[i++] = e;
			}
			er.setEvents(es);
			SimpleResponse result = service.events(er, holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError());
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	/**
	 * Result types are mapped by enum name. Each local result type needs a CommandResultType
	 * constant with the same name, or valueOf throws IllegalArgumentException, which the last
	 * catch wraps.
	 */
	@Override
	public Response<NoResult> commandResults(CommandResult[] results) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.evntreq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			CommandResultRequest crr = new CommandResultRequest();
			ru.torteza.rma.connector.ws.stub.CommandResult[] cr = new ru.torteza.rma.connector.ws.stub.CommandResult[results.length];
			int i = 0;
			for (CommandResult result : results) {
				ru.torteza.rma.connector.ws.stub.CommandResult c = new ru.torteza.rma.connector.ws.stub.CommandResult(
					result.getId(),
					CommandResultType.valueOf(result.getResultType().name()),
					result.getComment());
				cr[i++] = c;
			}
			crr.setCommands(cr);
			SimpleResponse result = service.commands(crr, holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError());
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	/**
	 * Builds the stub payment by hand from ten fields rather than through PaymentBuilder. Only the
	 * first returned state is used; a null or empty list yields a null payload.
	 */
	@Override
	public Response<State> cancel(Payment payment) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.cancelreq"));
		RmaService service = getService();
		try {
			PackageHeader header = createHeader();
			Holder<PackageHeader> holder = new Holder<>(header);
			ru.torteza.rma.connector.ws.stub.Payment p = new ru.torteza.rma.connector.ws.stub.Payment();

			p.setAccount(payment.getAccount());
			p.setCommission(payment.getCommission());
			p.setCreated(payment.getCreated());
			p.setDoc(payment.getDoc());
			p.setId((int) payment.getId());
			p.setPid(payment.getPid());
			p.setService(payment.getService());
			p.setSumComm(payment.getSumComm());
			p.setSumIncome(payment.getSumIncome());
			p.setSumOutcome(payment.getSumOutcome());

			PaymentResponse result = service.cancel(p, holder);
			State s = null;
			if (result.getStates() != null && !result.getStates().isEmpty()) {
				ru.torteza.rma.connector.ws.stub.State state = result.getStates().get(0);
				s = new State();
				s.setId(state.getId());
				s.setError(state.getError());
				s.setFinalStatus(state.getFinalStatus());
				s.setState(state.getState());
				s.setSubstate(state.getSubstate());
				s.setExtId(state.getExtId());
				s.setAbsState(state.getAbsState());
			}
			// One server code is split in two: a value above 10 becomes the service error and the
			// server error becomes 0. So 15 gives (0, 15), while 3 gives (3, 0). Only the server
			// part goes to the error listeners.
			int serverError = result.getError() > 10 ? 0 : result.getError();
			int serviceError = result.getError() > 10 ? result.getError() : 0;
			notifyError(serverError, null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(serverError, serviceError, s);
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	/**
	 * Each form map entry becomes a key/value entry in the request, in the map's iteration order.
	 * The stub VerifyResult is returned as the payload.
	 */
	@Override
	public Response<VerifyResult> verify(int idService, Map<String, String> form) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.conector.verifyreq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			VerifyRequest vr = new VerifyRequest();
			vr.setSid(idService);
			VerifyRequest.Form f = new VerifyRequest.Form();
			for (String key : form.keySet()) {
				VerifyRequest.Form.Entry entry = new VerifyRequest.Form.Entry();
				entry.setKey(key);
				entry.setValue(form.get(key));
				f.getEntry().add(entry);
			}
			vr.setForm(f);
			VerifyResult result = service.verify(vr, holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError(), MINIMAL_REFERENCE_VERSION, result);
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

    @Override
	public Response<NoResult> demand(Demand[] demands) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.demandreq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			DemandRequest er = new DemandRequest();
			// The stub array matches demands.length; each element carries id, service id and text,
			// and the reply holds only an error code.
			ru.torteza.rma.connector.ws.stub.Demand[] es = new ru.torteza.rma.connector.ws.stub.Demand[demands.length];
			int i = 0;
			for (Demand demand : demands) {
				ru.torteza.rma.connector.ws.stub.Demand e = new ru.torteza.rma.connector.ws.stub.Demand(demand.getId(), demand.getIdService(), demand.getText());
				es[i++] = e;
			}
			er.setDemands(es);
			SimpleResponse result = service.demand(er, holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError());
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}
        
        /**
         * Uses the same form conversion as verify, but for a RequestRequest keyed by sid. The
         * response keeps the server error and the reply's rerror as separate codes, which hyperReg
         * and hyperRegTemplate check.
         */
        public Response<RequestResult> orequest(short sid, Map<String, String> form) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.oreqreq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());                        
			RequestRequest vr = new RequestRequest();                        
			vr.setId(sid);                                                
			RequestRequest.Form f = new RequestRequest.Form();
			for (String key : form.keySet()) {                                
				RequestRequest.Form.Entry entry = new RequestRequest.Form.Entry();
				entry.setKey(key);
				entry.setValue(form.get(key));
				f.getEntry().add(entry);
			}
			vr.setForm(f);
			RequestResult result = service.orequest(vr, holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError(), result.getRerror(), result);
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}
        
    /**
     * Implements the ServerConnector side, so it returns and throws that package's Response and
     * ConnectorException types instead of the connector ones. Both codes come straight from
     * AdvancedResponse. The payload is a deep copy made by fillData, or null when the reply has no
     * data.
     */
    public ru.torteza.input.model.advanced.actions.request.Response<Data> request(RequestData data)  throws  ru.torteza.input.model.advanced.actions.request.ConnectorException{
		log.info(LocBundle.getMessageLog("rma.connector.areqreq"));
                try {
                    RmaService service = getService();
                    Holder<PackageHeader> holder = new Holder<>(createHeader());
                    ru.torteza.rma.connector.ws.stub.advanced.RequestData rd = new ru.torteza.rma.connector.ws.stub.advanced.RequestData();                        
                    rd.setServiceId(data.getIdService());
                    rd.setParams(data.getParams());
                    rd.setFunction(data.getFunction());
                    rd.setProviderId(data.getIdProvider());
                    AdvancedResponse result = service.arequest(rd, holder);
                    notifyError(result.getServerError(), null);
                    notifyHeader(this.convertHolderToHeader(holder));                                
                    Data dest = null;
                    if(result.getData() != null) {
                        //Копируем данные
                        dest = new Data();
                        fillData(dest, result.getData());
                    }
                    return new ru.torteza.input.model.advanced.actions.request.Response(result.getServerError(), result.getServiceError(), dest);
                } catch (SOAPFaultException ex) {
                    log.error(ex.getMessage());
                    notifyError(null, ex);
                    throw new ru.torteza.input.model.advanced.actions.request.ConnectorException(ex);
                } catch (WebServiceException ex) {
                    log.error("Web service exception: " + ex);
                    notifyError(null, ex);
                    throw new ru.torteza.input.model.advanced.actions.request.ConnectorException(ex);
                } catch (Exception ex) {
                    log.error("Other error: " + ex, ex);
                    notifyError(null, ex);
                    throw new ru.torteza.input.model.advanced.actions.request.ConnectorException(ex);
                }
        }
        
        /**
         * Packs the person's fields into a form with function "reg" and sends it through orequest.
         * The Boolean payload is true only when both the server and the service codes are 0.
         * Exceptions from orequest pass through unchanged.
         */
        @Override
	public Response<Boolean> hyperReg(short sid, HyperKassaPerson person) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.hreqreq"));
                Map<String, String> form = new HashMap<>();
                // Dates are written as two-digit day, two-digit month and four-digit year with no
                // separators. A null date makes format throw before any request is sent. A new
                // formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                form.put("function", "reg");
                form.put("mPhone", person.getmPhone());
                form.put("Fam", person.getFam());
                form.put("Name", person.getName());
                form.put("SName", person.getSname());
                form.put("KD", person.getKd());
                form.put("SD", person.getSd());
                form.put("ND", person.getNd());
                form.put("GD", person.getGd());
                form.put("DD", sdf.format(person.getDd()));
                form.put("DR", sdf.format(person.getDr()));
                form.put("MR", person.getMr());
                form.put("CS", person.getCs());
                form.put("AMR", person.getAmr());
                form.put("id1", "1");
                // Получаем результат
                Response<RequestResult> resp = orequest(sid, form);
                // Преобразуем его немного
                Boolean res = false;
                if (resp.getServerError()==0 && resp.getServiceError()==0) {
                    res = true;
                }
                return new Response<>(resp.getServerError(), resp.getServiceError(), res);
	}
        
        /**
         * Sends a "check" form through orequest. When both codes are 0, it extracts a slice from
         * the value of the Tid data entry; otherwise the payload stays null.
         */
        @Override
	public Response<String> hyperRegTemplate(short sid, HyperKassaTemplate template) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.htreqreq"));
                Map<String, String> form = new HashMap<>();
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                form.put("function", "check");
                form.put("mPhone", template.getmPhone());
                form.put("RCode", "601");
                form.put("id1", "1");
                // Params joins bik, account and fio with semicolons and appends a semicolon plus
                // the number only when one is set. Values B, A, F with number 7 give B;A;F;7; with
                // no number they give B;A;F.
                form.put("Params", template.getBik()+";"+template.getAccount()+";"+template.getFio()+((template.getNumber()!=null && !template.getNumber().isEmpty())?";"+template.getNumber():""));                
                // Получаем результат
                Response<RequestResult> resp = orequest(sid, form);
                // Преобразуем его немного
                String res = null;
                if (resp.getServiceError()==0 && resp.getServerError()==0) {
                    // If several entries are keyed Tid, the last one wins. substring(13, 23) takes
                    // the ten characters at indexes 13 through 22, so a value shorter than 23
                    // characters throws StringIndexOutOfBoundsException, which nothing here
                    // catches.
                    for (RequestResult.Data.Entry entry: resp.getResult().getData().getEntry()) {
                        if (entry.getKey().equals("Tid")) {
                            res = entry.getValue().substring(13, 23);
                        }
                    }
                }
                return new Response<>(resp.getServerError(), resp.getServiceError(), res);
	}       

	/**
	 * Called only from references, after a reply with code 0.
	 */
	private void notifyReferences(References references) {
		for (ReferencesListener referencesListener : referencesListeners) {
			referencesListener.onReferences(references);
		}
	}

	/**
	 * For each listener, the numeric code is passed only when it is not null, but
	 * update(Exception) is always called. A successful call therefore delivers update(null) after
	 * the code, and a failure delivers the exception with no code.
	 */
	private void notifyError(Integer error, Exception e) {
		for (ErrorListener listener : errorListeners) {
                    if (error!=null) {
                    	listener.update(error.intValue());
                    }
                    listener.update(e);
		}
	}

	/**
	 * Most operations call this after notifyError, so listeners see the code first and then the
	 * header returned by the server.
	 */
	private void notifyHeader(Header header) {
		for (HeaderListener listener : headerListeners) {
			listener.onHeader(header);
		}
	}

	/**
	 * Makes a fresh header for every request: rv is MINIMAL_REFERENCE_VERSION and s is 0, plus the
	 * software version, a "java.version/os.name os.version" string and the point id. The point id
	 * comes from the CurrentPoint singleton's profile, not from this connector's profile field.
	 */
	private PackageHeader createHeader() {
		PackageHeader header = new PackageHeader();
		header.setRv(MINIMAL_REFERENCE_VERSION);                
		header.setS(0);
                header.setSoftVersion(RmaVersion.getVersion());
                header.setJavaVersion(System.getProperty("java.version") + "/" + System.getProperty("os.name") + " " + System.getProperty("os.version"));
                header.setPoint(CurrentPoint.getInstance().getProfile().getPointId());
		return header;
	}

    /**
     * Recursively copies an advanced stub Data tree into the input model: elements in order, the
     * transaction sum when present, and nested data whose children are filled by calling this
     * method again. A null element flag becomes 0, and dest always gets a new element list even
     * when the source has none.
     */
    private void fillData(Data dest, ru.torteza.rma.connector.ws.stub.advanced.Data source) {
        dest.setElements(new LinkedList<>());
        if (source.getElements() != null) {
            for (InputElement ie : source.getElements()) {
                ru.torteza.input.model.InputElement element = new ru.torteza.input.model.InputElement(ie.getKey(),ie.getKeyTitle(), ie.getValue(),ie.getValueTitle(), 
                        (ie.getFlags()!=null)?ie.getFlags():0);
                dest.getElements().add(element);
            }
        }
        if (source.getSum()!=null) {
            dest.setSum(
                new TransactionSum(source.getSum().getSum())
            );
        }
        if (source.getData()!=null) {
            NestedData nd = new NestedData();
            nd.setId(source.getData().getId());                                
            nd.setData(new LinkedList<Data>());
            // Recursion depth equals the nesting depth of the server reply, and each level gets
            // its own Data and LinkedList.
            for (ru.torteza.rma.connector.ws.stub.advanced.Data newSource : source.getData().getData()) {
                Data newDest = new Data();
                fillData(newDest, newSource);
                nd.getData().add(newDest);
            }
            dest.setNestedData(nd);
        }
    }
        
        
	/**
	 * Copies ten requisite fields of each record into a stub PD4Record and sends all records in
	 * one request. Only an error code comes back.
	 */
	@Override
	public Response<NoResult> sendPD4(PD4Record[] records) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.pd4req"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			PD4Request er = new PD4Request();
			ru.torteza.rma.connector.ws.stub.PD4Record[] es = new ru.torteza.rma.connector.ws.stub.PD4Record[records.length];
			int i = 0;
			for (PD4Record c : records) {
				ru.torteza.rma.connector.ws.stub.PD4Record record = new ru.torteza.rma.connector.ws.stub.PD4Record();
				record.setBank(c.getBank());
				record.setBankKs(c.getBankKs());
				record.setBik(c.getBik());
				record.setDestination(c.getDestination());
				record.setInn(c.getInn());
				record.setKbk(c.getKbk());
				record.setKpp(c.getKpp());
				record.setName(c.getName());
				record.setOkato(c.getOkato());
				record.setRs(c.getRs());
				es[i++] = record;
			}
			er.setRecords(es);
			SimpleResponse result = service.pd4(er, holder);
			notifyError(result.getError(), null);
			notifyHeader(this.convertHolderToHeader(holder));
			return new Response<>(result.getError());
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}

	}

	/**
	 * Uses the same request shape and error split as cancel, with the payment's user set as person
	 * on both the header and the stub payment. The header is built inline from the same six fields
	 * convertHolderToHeader uses.
	 */
	@Override
	public Response<State> annul(Payment payment) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.cancelreq"));
		RmaService service = getService();
		
		try {
			PackageHeader header = createHeader();
			header.setPerson(payment.getIdUser());
			Holder<PackageHeader> holder = new Holder<>(header);
			ru.torteza.rma.connector.ws.stub.Payment p = new ru.torteza.rma.connector.ws.stub.Payment();
			p.setAccount(payment.getAccount());
			p.setCommission(payment.getCommission());
			p.setCreated(payment.getCreated());
			p.setDoc(payment.getDoc());
			p.setId((int) payment.getId());
			p.setPid(payment.getPid());
			p.setService(payment.getService());
			p.setSumComm(payment.getSumComm());
			p.setSumIncome(payment.getSumIncome());
			p.setSumOutcome(payment.getSumOutcome());
                        p.setPerson(payment.getIdUser());
			PaymentResponse result = service.annul(p, holder);
			State s = null;
			if (result.getStates() != null && !result.getStates().isEmpty()) {
				ru.torteza.rma.connector.ws.stub.State state = result.getStates().get(0);
				s = new State();
				s.setId(state.getId());
				s.setError(state.getError());
				s.setFinalStatus(state.getFinalStatus());
				s.setState(state.getState());
				s.setSubstate(state.getSubstate());
				s.setExtId(state.getExtId());
				s.setAbsState(state.getAbsState());
			}
			int serverError = result.getError() > 10 ? 0 : result.getError();
			int serviceError = result.getError() > 10 ? result.getError() : 0;
			notifyError(serverError, null);
			notifyHeader(new Header(
				holder.value.getRv(),
				holder.value.getS(),
				holder.value.getB(),
				holder.value.getServerDate(),
				holder.value.getFio(),
				holder.value.getChangepwd()));
				
			return new Response<>(serverError, serviceError, s);
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	/**
	 * Sends the new password exactly as given, without the digest login applies. The reported
	 * header has a null changepwd instead of the server's value.
	 */
	@Override
	public Response<NoResult> changePassword(String newPassword) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.changepassword"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			SimpleResponse result = service.changePassword(newPassword, holder);
			notifyError(result.getError(), null);
			notifyHeader(new Header(
				holder.value.getRv(),
				holder.value.getS(),
				holder.value.getB(),
				holder.value.getServerDate(),
				holder.value.getFio(),
				null));
			return new Response<>(result.getError());
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

	/**
	 * Sends the hand-built payment including its form. The error code is split as in cancel, and
	 * no payload is returned.
	 */
	@Override
	public Response<NoResult> changeAttributes(Payment payment) throws ConnectorException {
		log.info(LocBundle.getMessageLog("rma.connector.changereq"));
		RmaService service = getService();
		try {
			Holder<PackageHeader> holder = new Holder<>(createHeader());
			ru.torteza.rma.connector.ws.stub.Payment p = new ru.torteza.rma.connector.ws.stub.Payment();
			p.setAccount(payment.getAccount());
			p.setCommission(payment.getCommission());
			p.setCreated(payment.getCreated());
			p.setDoc(payment.getDoc());
			p.setId((int) payment.getId());
			p.setPid(payment.getPid());
			p.setService(payment.getService());
			p.setSumComm(payment.getSumComm());
			p.setSumIncome(payment.getSumIncome());
			p.setSumOutcome(payment.getSumOutcome());
			p.setForm(payment.getForm());
			SimpleResponse result = service.changeAttributes(p, holder);
			int serverError = result.getError() > 10 ? 0 : result.getError();
			int serviceError = result.getError() > 10 ? result.getError() : 0;
			notifyError(serverError, null);
			notifyHeader(new Header(
				holder.value.getRv(),
				holder.value.getS(),
				holder.value.getB(),
				holder.value.getServerDate(),
				holder.value.getFio(),
				holder.value.getChangepwd()));
			return new Response<>(serverError, serviceError);
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
	}

    /**
     * Creates a shift on the server for the user held by the CurrentUser singleton, with an empty
     * comment. The response always has server error 0 and the server's code as service error. The
     * Shift payload is null when the reply has no shift, and no listeners are notified on success.
     */
    public Response<Shift> openShift(short num, String typeCode, Date startTime, Date endTime) throws ConnectorException {
        Response<Shift> result = null;
        Shift shift = null;
        RmaService service = getService();
	try {
            Holder<PackageHeader> holder = new Holder<>(createHeader());
            holder.value.setPerson(CurrentUser.getInstance().getUserId());
            ShiftCreateRequest req = new ShiftCreateRequest();
            req.setComment("");
            req.setStart(startTime);
            req.setEnd(endTime);
            req.setShiftTypeCode(typeCode);
            req.setPerson(CurrentUser.getInstance().getUserId());
            req.setNum(num);
            ShiftCreateResponse resp = service.createShift(req, holder);
            if (resp.getShift() != null) {
                shift = new Shift();
                ru.torteza.rma.connector.ws.stub.Shift recieveShift = resp.getShift();
                shift.setComment(recieveShift.getComment());
                shift.setDayBegin(recieveShift.getStart());
                shift.setDayEnd(recieveShift.getEnd());
                shift.setIdServer(recieveShift.getId());
                // Number and status come from this side: num is the caller's argument and status
                // is fixed at 0, not read from the reply.
                shift.setNum(num);
                shift.setStatus((short) 0);
                shift.setOperatingDay(recieveShift.getOperatingDayName());
                shift.setIdPersonOpen(recieveShift.getPersonOpen());
                shift.setFioPersonOpen(recieveShift.getPersonOpenName());
                shift.setShiftTypeCode(recieveShift.getType());
                shift.setOperationDayId(recieveShift.getOperatingDay());
                
                }
            result = new Response<>(0, resp.getError(), shift);
            return result;
			} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
            
        }

    /**
     * Sends the shift id, close time, person and comment from the persisted CloseShift. As in
     * openShift, the server code becomes the service error, the server error is 0, and no
     * listeners are told on success.
     */
    public Response<NoResult> closeShift(CloseShift clShReq) throws ConnectorException {
        Response<NoResult> result = null;
        Shift shift = null;
        RmaService service = getService();
	try {
            Holder<PackageHeader> holder = new Holder<>(createHeader());
            ShiftCloseRequest shiftCloseRequest = new ShiftCloseRequest(); 
            shiftCloseRequest.setShiftId(clShReq.getShiftId());
            shiftCloseRequest.setEnd(clShReq.getCloseTime());
            shiftCloseRequest.setPerson(clShReq.getIdPersonCreate());
            shiftCloseRequest.setComment(clShReq.getComment());
            ShiftCloseResponse response = service.closeShift(shiftCloseRequest, holder);
            result = new Response<>(0,response.getError());
            return result;
		} catch (SOAPFaultException ex) {
			log.error(ex.getMessage());
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (WebServiceException ex) {
			log.error("Web service exception: " + ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		} catch (Exception ex) {
			log.error("Other error: " + ex, ex);
			notifyError(null, ex);
			throw new ConnectorException(ex);
		}
    }
    

	/**
	 * Meant for use after a call returns, so the six values are those the server wrote into the
	 * holder.
	 */
	public Header convertHolderToHeader(Holder<PackageHeader> holder) {
		return new Header(
			holder.value.getRv(),
			holder.value.getS(),
			holder.value.getB(),
			holder.value.getServerDate(),
			holder.value.getFio(),
			holder.value.getChangepwd()
		);
	}

	//ServerSettingsListener

        @Override
        public void onProxyChange(Proxy proxy) {
            // Takes effect on the next request, since getService reads the field on every call.
            this.proxy = proxy;
        }
        
	@Override
	public void onServerChange(Profile newProfile) {
		// Applies from the next request on. The signer built in the constructor is not reloaded
		// from the new profile.
		this.profile = newProfile;
	}

	@Override
	public boolean addReferenceListener(ReferencesListener listener) {
		// ArrayList.add always returns true here, so the result never signals a duplicate.
		return this.referencesListeners.add(listener);
	}

	@Override
	public boolean addHeaderListener(HeaderListener listener) {
		return this.headerListeners.add(listener);
	}

	@Override
	public boolean addErrorListener(ErrorListener listener) {
		return this.errorListeners.add(listener);
	}
}

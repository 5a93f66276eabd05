/*
 * Velocity-based IRealRender that keeps templates as strings inside the engine, registering each
 * name on first use and reusing it afterwards. Parameters accumulate in one VelocityContext, which
 * is created lazily with shared helpers and dropped by clear.
 */
package ru.torteza.rma.paydocument;

import java.io.StringWriter;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;
import org.apache.velocity.runtime.resource.util.StringResourceRepository;

import ru.torteza.rma.utils.StateUtil;
import ru.torteza.rma.utils.TableStringUtil;

public class VelocityWrapper implements IRealRender{
	private VelocityEngine engine = new VelocityEngine();
	private VelocityContext context;
	
	public VelocityWrapper(){
		engine.setProperty("resource.loader",
		"string");
		engine.addProperty("string.resource.loader.class",
		StringResourceLoader.class.getName());
		// A non-static repository is kept per engine as an application attribute, which
		// addStringTemplate fetches under the default repository name.
		engine.addProperty("string.resource.loader.repository.static",
		"false");
		engine.init();
	}
	
	

	
	public Template addStringTemplate(String name, String template) {
		StringResourceRepository repo = (StringResourceRepository) engine
		.getApplicationAttribute(StringResourceLoader.REPOSITORY_NAME_DEFAULT);
		repo.putStringResource(name, template);
		return engine.getTemplate(name);
	}

	@Override
	public String renderParam(String name, String template) {
		
		//merge time
		Template tmpl = null;
		try {
			// The given text is registered only when the name is unknown, so a different text
			// passed later under the same name is ignored.
			tmpl = engine.getTemplate(name);
		} catch (ResourceNotFoundException ex) {
			try {
				tmpl = addStringTemplate(name, template);
			} catch (ParseErrorException pex) {
				Logger.getLogger("app").error("Ошибка рендера маппера параметров " + pex.getMessage());
			}
		}catch(ParseErrorException ex){
			Logger.getLogger("app").error("Ошибка рендера маппера параметров " + ex.getMessage());
		}
			
		initContext();
		
		String result = null;
		// The result is null when the template could not be found or parsed. Text that failed to
		// parse stays registered, so later calls with that name fail the same way.
		if (tmpl != null) {
			StringWriter sw = new StringWriter();

			tmpl.merge(context, sw);
			result = sw.toString();
		}
		return result;
	}



	@Override
	public  IRealRender addParam(String name, Object value){
		initContext();
		context.put(name, value);
		return this;
	}


	@Override
	public void clear() {
		// initContext makes a new context with the common helpers at the next use.
		context = null;
	}

	/*
	 * инициализируем общий контекст, в котором будут помещаться значения, 
	 * необходимые для формирования текстовой строки
	 */
	private void initContext() {
		// Parameters persist across renders until clear, because the context is built only once.
		if (context == null) {
			context = new VelocityContext();
			//общие вещи, которые используются в формализации чека
			context.put("dateFormat", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"));
			context.put("string", new String());
			context.put("TableStringUtil", new TableStringUtil());
			context.put("StateUtil", new StateUtil());
		}

	}
}

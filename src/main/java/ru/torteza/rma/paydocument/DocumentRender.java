/*
 * Singleton that turns a configured attribute model into the parameter map for a pay document.
 * init loads the model from resources/paydoccfg.xml under the application home. Callers then add
 * context values and call merge, which tries each attribute's templates in ascending order and
 * keeps the first non-empty result. Context values stay until clearContext, and every merge reuses
 * payParams.
 */
package ru.torteza.rma.paydocument;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;

import ru.torteza.rma.utils.PathUtils;

public class DocumentRender {
	private static DocumentRender instance;
	/*
	 * Модель документа, загруженная из файла конфигурации
	 */
	private List<PayAttribut> model;

	private Map<String, Template> templates;

	private IRealRender paramRender = new VelocityWrapper();

	/*
	 * Коллекция, которая хранит параметры, которые должны попасть в чек.
	 * Формируется путем мержа модели и контекста
	 */
	private Map<String, String> payParams = new HashMap<String, String>();

	private DocumentRender() {
		
	}

	public static DocumentRender getInstance() {
		if (instance == null) {
			instance = new DocumentRender();
		}
		return instance;
	}


	/**
	 * Returns the live map, so a later merge or clear changes what the caller holds.
	 */
	public Map<String, String> getCurrentPayParams() {
		return payParams;
	}
	
	public void init(){
		String path = PathUtils.getAppHome() + "/resources/paydoccfg.xml";
		model = PaydocModelLoader.loadModel(path);
	}

	public void clear() {
		payParams.clear();
	}
	/*
	 * Мержим модель и параметры
	 */
	public Map<String, String> merge() {
		
		// Without a model, the previous parameters are returned as they are rather than cleared.
		if (model == null || model.isEmpty()) {
			//значит модели нет, ошибка
			return payParams; 
		}
		payParams.clear();
		
		for (PayAttribut attribut : model) {
			String name = attribut.getName();
			Set<Integer> prioritys = attribut.getValues().keySet();
			String res = null;
			for (Integer priority : prioritys) {
				String strTmpl = attribut.getValues().get(priority);
				// For example, attribute total with orders 1 and 2 gives templates total.1 and
				// total.2. If total.1 renders empty, total.2 is tried, and an attribute with no
				// non-empty result is left out of the map.
				String templateName = name + '.' + priority;
				res = paramRender.renderParam(templateName, strTmpl);
				if (StringUtils.isNotEmpty(res)) {
					payParams.put(name, res);
					break;
				}
			}

		}
		return payParams;
	}

/*
 * добавляет аттрибут контекст, по которому будет строиться параметрический 
 * шаблон
 */
	public DocumentRender addContextAttribut(String name, Object value) {
		paramRender.addParam(name, value);
		return this;
	}

	public DocumentRender clearContext() {
		paramRender.clear();
		return this;
	}
}

package ru.torteza.rma.providers.advanced.screen;

import java.util.Map;

import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.screen.description.ScreenDescription;

public interface AdvancedScreenListener {
    /**
     * Событие, когда диалог очередной страницы завершен.
     *
     * @param source экран
     * @param cancelAction функция, которую нужно вызвать, если нужно отменить
     * действие
     * @param action тип действия
     * @param result данные, которые действие готово предоставить. Это маппинг
     * между именем аттрибута и его значением.
     */
    void onAction(final ScreenDescription source, final Runnable cancelAction, final Action action, final Map<String, Object> result);
}

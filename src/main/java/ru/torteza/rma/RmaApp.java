/*
 * Bootstraps the desktop client on the Swing Application Framework. main records rma.home and logs
 * the environment, then checks the home directory, logging any failure and carrying on. It next
 * uses TwoCopyChecker as a single-instance gate. The first copy records a start event, installs a
 * global exception handler, sets the look-and-feel and dialog button texts, and calls launch; the
 * framework then calls startup, which sets up the locale and runtime configuration, shows RmaView
 * and applies the configured skin. A second copy shows an error dialog and exits.
 */
package ru.torteza.rma;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;
import org.pushingpixels.lafwidget.animation.AnimationConfigurationManager;
import org.pushingpixels.lafwidget.animation.AnimationFacet;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

import rmai18n.LocBundle;

import ru.torteza.input.model.advanced.configuration.RuntimeConfiguration;
import ru.torteza.input.model.advanced.configuration.SoftwareType;
import ru.torteza.input.model.advanced.messages.Messages;
import ru.torteza.parser.ParseElementSearcher;
import ru.torteza.parser.uni.Parser;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.model.CurrentPoint;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.RmaEvent;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.utils.FileUtil;
import ru.torteza.rma.utils.FileUtilException;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.TwoCopyChecker;
import ru.torteza.rma.version.RmaVersion;

public class RmaApp extends SingleFrameApplication {

    /**
     * Logger.getLogger hands back one shared "app" logger, so this field is the same instance that
     * main and logInfo use.
     */
    private Logger log = Logger.getLogger("app");

    /**
     * Turning additivity off keeps "app" messages out of the parent loggers' appenders. The
     * setting is on the shared logger, so it holds for every user of "app".
     */
    public RmaApp() {
        log.setAdditivity(false);
    }

    /**
     * Called by the framework after launch; everything before show must be in place before RmaView
     * is built.
     */
    @Override
    protected void startup() {
        log.info("<-------------Вызван метод startup-------------------->");

        // Loads the parser classes before the UI starts
        ParseElementSearcher.class.getDeclaredClasses();

        // The configured locale wins, and the default_locale property is only a fallback. If
        // neither is set, the JVM default is kept and Messages receives null.
        Locale locale = Configuration.getInstance().getData().getLocale();
        if (locale != null) {
            log.info(LocBundle.getMessage("rma.locale")+" "+locale);
            Locale.setDefault(locale);
        } else if (Environment.getInstance().getProperty("default_locale") != null) {
            locale = new Locale(Environment.getInstance().getProperty("default_locale"));
            log.info(LocBundle.getMessage("rma.locale")+" "+locale);
            Locale.setDefault(locale);
        }
        Messages.setLocale(locale);
        RuntimeConfiguration.getInstance().setSoftwareType(SoftwareType.RMA);
        RuntimeConfiguration.getInstance().setHomePath(PathUtils.getAppHome());
        RuntimeConfiguration.getInstance().setDsPath(new File(""));
        RuntimeConfiguration.getInstance().setInitData( new HashMap<>());

        // Set in UIManager before any component is created, so the Substance widgets flag applies
        // to the whole view.
        UIManager.put("substancelaf.addWidgets", Boolean.TRUE);
        Parser.setParams(3);

        // Turns on three Substance animation facets: focus loop, ghosting on button press and
        // ghosting on icon rollover.
        AnimationConfigurationManager.getInstance().allowAnimations(AnimationFacet.FOCUS_LOOP_ANIMATION);
        AnimationConfigurationManager.getInstance().allowAnimations(AnimationFacet.GHOSTING_BUTTON_PRESS);
        AnimationConfigurationManager.getInstance().allowAnimations(AnimationFacet.GHOSTING_ICON_ROLLOVER);


        // The skin is applied after the frame is shown, and only when both the configuration data
        // and its skin are non-null; otherwise the current look-and-feel stays.
        show(new RmaView(this));
        if (Configuration.getInstance().getData() != null && Configuration.getInstance().getData().getSkin() != null) {
            SubstanceLookAndFeel.setSkin(Configuration.getInstance().getData().getSkin());
        }
        log.info("<-------------Метод startup завершил работу-------------------->");

    }

    /**
     * Left empty, so the inherited window configuration step is skipped for the root window.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * Returns the framework's application instance for RmaApp, which gives other code a way to
     * reach the running app.
     */
    public static RmaApp getApplication() {
        return Application.getInstance(RmaApp.class);
    }

    /**
     * Order matters: the property and logging come first, then the home check, then the
     * single-copy lock. Only a process holding the lock goes on to touch the database or launch
     * the UI.
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        // Set before the first log call, so anything that reads the rma.home system property
        // afterwards sees the application home.
        System.getProperties().put("rma.home", PathUtils.getAppHome());

        Logger.getLogger("app").info("<-----------Начинаю старт приложения-------------->");
        Logger.getLogger("app").info("Установлено системное свойство rma.home=" + System.getProperties().getProperty("rma.home"));
        logInfo();
        CurrentPoint.getInstance().init();

        try {
            Logger.getLogger("app").info("Проверяю доступность домашнего каталога");
            // A failed directory check is only logged. Startup goes on either way.
            FileUtil.checkDir(PathUtils.getAppHome());
            Logger.getLogger("app").info("Проверка успешно пройдена");
        } catch (FileUtilException ex) {
            Logger.getLogger("app").info("Получил ошибку при проверке " + ex.getMessage());
        }

        Logger.getLogger("app").info("Проверяю сколько копий РМА запущено");

        TwoCopyChecker checker = new TwoCopyChecker();
        // tryLock decides the branch: true continues the full start, false ends in the error
        // dialog and System.exit.
        if (checker.tryLock()) {
            Logger.getLogger("app").info("Запущена одна копия, продолжаю запуск");

            try {
                Logger.getLogger("app").info("Делаю запись события старта в локальную базу");
                // The start event holds the version and build. A PersistenceException is only
                // logged and does not stop the launch.
                PersistenceManager.getInstance().putSystemEvent(
                        new RmaEvent((short) 1, "version=" + RmaVersion.getVersion() + ", build=" + RmaVersion.getBuild()));
                Logger.getLogger("app").info("Событие старта успешно добавлено в базу");
            } catch (PersistenceException ex) {
                Logger.getLogger("app").info("Ошибка при записи события старта в локальную базу " +ex.getMessage());
            }

            // Installed before launch, so it covers every thread without a handler of its own, the
            // event dispatch thread included. Each exception is logged first and then stored as a
            // system event.
            Thread.setDefaultUncaughtExceptionHandler(
                    new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread t, Throwable e) {
                            Logger.getLogger("app").error("Перехваченое системное исключение name=" + t.getName() + ", message=" + e.getMessage());

                            try {
                                // These two kinds are matched by text in e.toString(). They are
                                // still logged by the line above but are not written to the
                                // database.
                                if(e.toString().contains("cannot open system clipboard")){
                                    return;
                                }
                                if(e.toString().contains("java.lang.IllegalArgumentException: bad position")){
                                    return;
                                }
                                Logger.getLogger("app").error("Записываю информацию об исключении в очереди событий");
                                PersistenceManager.getInstance().putSystemEvent(new RmaEvent((short) 2,
                                        "Неперехваченное исключение в РМА name=" + t.getName() + ", message=" + e.getMessage()));
                            } catch (PersistenceException ex) {
                                Logger.getLogger("app").error("Ошибка при обращении к базе message="+ex.getMessage());
                            }
                        }
                    });


            Logger.getLogger("app").info("Устанавливаю свойства LookAndFeelDecorated = true");
            // Must run before any JFrame or JDialog is created, so it comes before launch.
            javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);
            javax.swing.JDialog.setDefaultLookAndFeelDecorated(true);

            // The yes, no, cancel and OK button texts are fixed strings here, while the file
            // chooser buttons take theirs from LocBundle.
            UIManager.put("OptionPane.yesButtonText", "Да");
            UIManager.put("OptionPane.noButtonText", "Нет");
            UIManager.put("OptionPane.cancelButtonText", "Отмена");
            UIManager.put("OptionPane.okButtonText", "Готово");
            UIManager.put("FileChooser.openButtonText", LocBundle.getMessage("rma.config.open"));
            UIManager.put("FileChooser.cancelButtonText", LocBundle.getMessage("rma.config.cansel"));

            Logger.getLogger("app").info("Свойство LookAndFeelDecorated установлено");
            Logger.getLogger("app").info("Стартую приложение, вызываю метод launch");
            launch(RmaApp.class, args);
            Logger.getLogger("app").info("Метод lauch завершил работу");
        }
        else {
            Logger.getLogger("app").info("Запущена вторая копия, дальнейший запуск невозможен!");
            Logger.getLogger("app").info("Вывожу диалог о запуске 2й копии");
            // The dialog has a null parent because no application frame exists in this branch. It
            // blocks until dismissed, and then the process exits with status 0.
            JOptionPane.showMessageDialog(null, LocBundle.getMessage("rma.dblcopy"), LocBundle.getMessage("rma.errorrun"), JOptionPane.ERROR_MESSAGE);
            Logger.getLogger("app").info("Выхожу из процедуры запуска, запуск РМА не был произведён.");
            System.exit(0);
        }
    }

    private static void logInfo(){
        // The pattern gives day.month.year, hour:minute:second, a comma before milliseconds and a
        // literal GMT suffix. The time zone is forced to GMT to match that suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS 'GMT'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Logger log = Logger.getLogger("app");
        log.info("Время запуска приложения: " + sdf.format(new Date()));
        log.info("Версия РМА " + RmaVersion.getVersion());
        log.info("Сборка от " + RmaVersion.getBuild());
        log.info("Java version: " + System.getProperty("java.version"));
        log.info("Operating system architecture: " + System.getProperty("os.arch"));
        log.info("Operating system name: " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
    }
}

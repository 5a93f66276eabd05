package ru.torteza.input.model.advanced.configuration;

import java.io.File;
import java.util.Map;

/**
 * What the host program tells the library at start: its kind, home path, data path and start
 * data. The library only keeps them.
 */
public class RuntimeConfiguration {
    private static final RuntimeConfiguration instance = new RuntimeConfiguration();

    private SoftwareType softwareType;
    private String homePath;
    private File dsPath;
    private Map<String, Object> initData;

    public static RuntimeConfiguration getInstance() {
        return instance;
    }

    public void setSoftwareType(SoftwareType softwareType) {
        this.softwareType = softwareType;
    }

    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }

    public void setDsPath(File dsPath) {
        this.dsPath = dsPath;
    }

    public void setInitData(Map<String, Object> initData) {
        this.initData = initData;
    }
}

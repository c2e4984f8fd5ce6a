// Stand-in for the Bukkit server API: a key that the file lacks falls back to its default.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private boolean copyDefaults;

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults){
        this.values = values;
        this.defaults = defaults;
    }

    /**
     * In this stub options returns the configuration itself, unlike Bukkit, which returns a
     * separate options object.
     */
    public FileConfiguration options(){
        return this;
    }

    public FileConfiguration copyDefaults(boolean value){
        copyDefaults = value;
        return this;
    }

    public String getString(String path){
        return Objects.toString(get(path), null);
    }

    public List<String> getStringList(String path){
        return get(path) instanceof List list ? list : List.of();
    }

    public String saveToString(){
        Map<String, Object> all = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
        all.putAll(values);
        return new Yaml().dump(all);
    }

    private Object get(String path){
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }
}

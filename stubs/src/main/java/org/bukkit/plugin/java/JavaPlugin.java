// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

    private Server server;
    private File configFile;
    private FileConfiguration config;

    /**
     * Stands in for Bukkit's own plug-in loading and must run first, since the config methods need
     * configFile.
     */
    public void init(Server server, File dataFolder){
        this.server = server;
        configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable(){
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        return false;
    }

    public Server getServer(){
        return server;
    }

    public FileConfiguration getConfig(){
        if(config == null){
            reloadConfig();
        }
        return config;
    }

    public void saveDefaultConfig(){
        if(configFile.exists()){
            return;
        }
        configFile.getParentFile().mkdirs();
        try(InputStream in = bundledConfig()){
            Files.copy(in, configFile.toPath());
        } catch(IOException e){
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig(){
        try(InputStream in = bundledConfig()){
            // A missing config.yml makes this throw here, while Bukkit loads an empty
            // configuration instead.
            config = new FileConfiguration(new Yaml().load(Files.readString(configFile.toPath())), new Yaml().load(in));
        } catch(IOException e){
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig(){
        try{
            Files.writeString(configFile.toPath(), getConfig().saveToString());
        } catch(IOException e){
            throw new UncheckedIOException(e);
        }
    }

    private InputStream bundledConfig(){
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }
}

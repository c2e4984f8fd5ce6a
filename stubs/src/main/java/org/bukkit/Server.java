// Stand-in for the Bukkit server API: the game server, a console that loads the jars in ./plugins/
// and turns typed lines into players' chat, commands and quits.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Server is a class here that runs its own console, unlike Bukkit, where Server is an interface.
 */
public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private int joined;

    public Server(){
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        File folder = new File("plugins");
        for(File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))){
            server.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()), folder);
        }
        Scanner in = new Scanner(System.in);
        while(in.hasNextLine()){
            server.line(in.nextLine());
        }
    }

    // Enables the plug-in whose plugin.yml the loader holds.
    public void load(ClassLoader loader, File folder) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, (String) description.get("name")));
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"), plugin)));
        plugin.onEnable();
    }

    public void line(String line) throws Exception {
        String[] words = line.split(" ", 2);
        if(words.length == 2 && words[0].endsWith(":")){
            Player player = getPlayer(words[0].substring(0, words[0].length() - 1));
            if(words[1].startsWith("/")){
                command(player, words[1].substring(1));
            } else {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[1]);
                pluginManager.callEvent(event);
                if(!event.isCancelled()){
                    broadcastMessage("<" + player.getName() + "> " + words[1]);
                }
            }
        } else if(words.length == 2 && words[0].equals("op")){
            getPlayer(words[1]).op = true;
        } else if(words.length == 2 && words[0].equals("quit")){
            pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1])));
        } else {
            command(console, line);
        }
    }

    private void command(CommandSender sender, String text){
        String[] words = text.split(" ");
        Command command = commands.get(words[0].toLowerCase());
        if(command == null){
            sender.sendMessage("Unknown command: " + words[0]);
        } else if(!command.owner().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))){
            sender.sendMessage(command.usage().replace("<command>", words[0]));
        }
    }

    // Each player who joins stands at a place of their own.
    public Player getPlayer(String name){
        // In this stub an unknown name creates and adds a new player, unlike Bukkit, which returns
        // null when no online player matches.
        return players.computeIfAbsent(name, n -> new Player(n, new Location(++joined * 10, 64, 0)));
    }

    public PluginManager getPluginManager(){
        return pluginManager;
    }

    public CommandSender getConsoleSender(){
        return console;
    }

    /**
     * Every player gets the message here, whereas Bukkit sends it only to those holding the
     * broadcast permission.
     */
    public void broadcastMessage(String message){
        for(Player player : players.values()){
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }
}

/*
 * Runs a chat-entry giveaway on a Bukkit server. An admin opens entries with a command, and
 * players enter by typing one of the configured join phrases in chat. Entrants are collected in a
 * shared list, and a later roll picks one of them at random, announces the winner, empties the
 * list and closes entries. The chat, quit and command handlers all synchronize on the plugin
 * instance, so the chat thread and the main thread never change the flag or the list at the same
 * time.
 */
package me.drarefen.sgiveaway;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class sGiveaway extends JavaPlugin implements Listener {

    /**
     * True while entries are accepted; the toggle subcommand flips it and a roll resets it to
     * false.
     */
    private boolean giveaway;
    /**
     * Players who entered the current round, in entry order; the chat handler keeps each player in
     * it at most once.
     */
    private final ArrayList<Player> enteredPlayers = new ArrayList<>();
    /**
     * Used only to pick the winning index on a roll.
     */
    private final Random random = new SecureRandom();

    /**
     * saveDefaultConfig writes the bundled config only when none exists yet, so admin edits
     * survive restarts. Registering this instance as a listener is what makes the chat and quit
     * handlers fire at all.
     */
    public void onEnable(){
        saveDefaultConfig();
        getConfig().options().copyDefaults(true);
        getServer().getPluginManager().registerEvents(this, this);
        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "---------------------------");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "Plugin: " + ChatColor.WHITE + "SimpleGiveaway");
        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "Version: " + ChatColor.WHITE + "1.0-STABLE");
        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "Spigot: " + ChatColor.WHITE + "https://quillon.example/profile");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "Developed by quillon");
        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "---------------------------");
        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[SimpleGiveaway] " + ChatColor.GREEN + "SimpleGiveaway has successfully been loaded!");
    }

    private void registerConfig(){
        getConfig().options().copyDefaults(true);
        saveConfig();
    }

    @EventHandler
    public synchronized void onPlayerChat(AsyncPlayerChatEvent e){
        // The phrase list is read from the config on every chat message, so a reload takes effect
        // on the next message without a restart.
        List<String> list = getConfig().getStringList("join-messages");
        for(String join : list){
            // A config line is compared after its '&' codes are translated, ignoring case.
            if(e.getMessage().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', join))){
                // While entries are closed, a matching message is not cancelled and goes to chat
                // as a normal message; the loop still stops at the break below.
                if(giveaway == true){
                    if(enteredPlayers.contains(e.getPlayer())){
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("already-joined")));
                        e.setCancelled(true);
                    } else {
                        // Cancelling hides the join phrase from chat, so only the broadcast
                        // announces the entry.
                        e.setCancelled(true);
                        getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("broadcast-on-join")
                                .replace("%player%", e.getPlayer().getName())));
                        enteredPlayers.add(e.getPlayer());
                    }
                }
                // Stops at the first matching phrase, so a config with duplicate phrases cannot
                // enter a player twice from one message.
                break;
            }
        }
    }

    /**
     * Drops a leaving player from the entries so that a roll cannot pick someone who is offline.
     */
    @EventHandler
    public synchronized void onPlayerQuit(PlayerQuitEvent e){
        if(enteredPlayers.contains(e.getPlayer())){
            enteredPlayers.remove(e.getPlayer());
        }
    }

    /**
     * Handles /giveaway with no argument by showing help, or with one admin-only subcommand. Every
     * other argument count or unknown subcommand falls through to return false.
     */
    @Override
    public synchronized boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(cmd.getName().equalsIgnoreCase("giveaway")){
            // Console senders are refused before the cast below, which would otherwise fail for a
            // non-player sender.
            if(!(sender instanceof Player)){
                sender.sendMessage(ChatColor.RED + "Only players may execute this command!");
                return false;
            }
            Player p = (Player) sender;
            if(args.length == 0){
                p.sendMessage("");
                p.sendMessage(ChatColor.AQUA + "/giveaway toggle" + ChatColor.WHITE + " - toggle disable or enable giveaway entry.");
                p.sendMessage(ChatColor.AQUA + "/giveaway roll" + ChatColor.WHITE + " - roll the giveaway winner.");
                p.sendMessage(ChatColor.AQUA + "/giveaway clear" + ChatColor.WHITE + " - clear all giveaway entries");
                p.sendMessage(ChatColor.AQUA + "/giveaway reload" + ChatColor.WHITE + " - reload your configuration.");
                p.sendMessage("");
                p.sendMessage(ChatColor.AQUA + "Giveaway v1.0-STABLE - quillon");
                return true;
            }
            if(args.length == 1){
                if(args[0].equalsIgnoreCase("reload")){
                    if(!p.hasPermission("giveaway.admin")){
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
                        return true;
                    } else {
                        // Rereads the config from disk; messages, phrases and the win sound are
                        // all looked up on each use, so they change at once.
                        reloadConfig();
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("reload")));
                        return true;
                    }
                }
                if(args[0].equalsIgnoreCase("toggle")){
                    if(!p.hasPermission("giveaway.admin")){
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
                        return true;
                    } else {
                        // Both directions broadcast a configured list, so opening and closing are
                        // announced to the whole server.
                        giveaway = !giveaway;
                        if(giveaway == true){
                            List<String> list = getConfig().getStringList("giveaway-started");
                            for(String s : list){
                                getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', s));
                            }
                        } else {
                            List<String> list = getConfig().getStringList("giveaway-closed");
                            for(String s : list){
                                getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', s));
                            }
                        }
                        return true;
                    }
                }
                if(args[0].equalsIgnoreCase("roll")){
                    if(!p.hasPermission("giveaway.admin")){
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
                        return true;
                    } else {
                        // With no entrants, only the command sender is told, and the open or
                        // closed state is left as it was.
                        if(enteredPlayers.size() == 0){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("invalid-winner")));
                            return true;
                        } else {
                            // nextInt(size) returns an index from 0 to size minus one, each
                            // equally likely; with 3 entrants it picks index 0, 1 or 2.
                            Player player = enteredPlayers.get(random.nextInt(enteredPlayers.size()));
                            List<String> list = getConfig().getStringList("giveaway-winner");
                            for(String s : list){
                                // %winner% is replaced after colour codes are translated, so a
                                // player name containing '&' is not turned into colours.
                                getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', s).replace("%winner%", player.getName()));
                            }
                            // The winner is already held in a local variable, so emptying the list
                            // here leaves the sound and the broadcasts below unaffected.
                            enteredPlayers.clear();
                            // The sound plays for the winner at the winner's own location.
                            // The config name is upper-cased to match the enum, and an unknown
                            // name makes valueOf throw.
                            player.playSound(player.getLocation(), Sound.valueOf(getConfig().getString("win-sound").toUpperCase()), 10, 100);
                            // A roll always leaves entries closed, but the closed message is
                            // broadcast only if they were still open.
                            if(giveaway == true){
                                List<String> closeGiveaway = getConfig().getStringList("giveaway-closed");
                                for(String closed : closeGiveaway){
                                    getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', closed));
                                }
                                giveaway = false;
                            }
                            return true;
                        }
                    }
                }
                // Clearing removes all entries but leaves the open or closed state unchanged, so
                // players can enter again at once if entries were open.
                if(args[0].equalsIgnoreCase("clear")){
                    if(!p.hasPermission("giveaway.admin")){
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
                        return true;
                    } else {
                        List<String> list = getConfig().getStringList("giveaway-cleared");
                        for(String s : list){
                            getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', s));
                        }
                        enteredPlayers.clear();
                        return true;
                    }
                }
            }
        }
        // Also reached for any command other than giveaway, and for two or more arguments.
        return false;
    }
}

// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final Location location;

    public Player(String name, Location location){
        super(name, false);
        this.location = location;
    }

    public Location getLocation(){
        return location;
    }

    /**
     * The stub sends the sound as a message instead.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch){
        sendMessage("[sound] " + sound + " at " + location);
    }
}

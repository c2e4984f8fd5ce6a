// Stand-in for the Bukkit server API: a command from plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public record Command(String name, String usage, JavaPlugin owner) {

    public String getName(){
        return name;
    }
}

// Stand-in for the Bukkit server API: it prints each message with its name and keeps it.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    public final List<String> messages = new ArrayList<>();
    public boolean op;
    private final String name;

    public CommandSender(String name, boolean op){
        this.name = name;
        this.op = op;
    }

    public String getName(){
        return name;
    }

    public void sendMessage(String message){
        System.out.println("[" + name + "] " + message);
        messages.add(message);
    }

    public boolean hasPermission(String permission){
        return op;
    }
}

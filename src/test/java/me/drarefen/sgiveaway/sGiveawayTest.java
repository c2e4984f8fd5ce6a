/*
 * Drives the giveaway plug-in through a small imitation server by typing console lines as Admin,
 * Bob, Carol or the console, then counting matching messages each sender received. Every test gets
 * a new server and a new temporary plugins folder, so the config file is written anew and no
 * entries carry over. setUp makes Admin an operator, and any other player is created without op on
 * first mention. Because assertions count exact matches, both a missing reply and a repeated one
 * fail.
 */
package me.drarefen.sgiveaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class sGiveawayTest {

    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private Server server;
    private Player admin;
    private Player bob;
    private Path config;

    @Before
    public void setUp() throws Exception {
        server = new Server();
        server.load(getClass().getClassLoader(), plugins.getRoot());
        // The folder name comes from the name in the plug-in's plugin.yml, since Server.load
        // builds the data folder from it.
        config = plugins.getRoot().toPath().resolve("SimpleGiveaway/config.yml");
        // The stub's hasPermission returns the op flag, so only Admin passes the plug-in's
        // permission checks.
        run("op Admin");
        admin = server.getPlayer("Admin");
        bob = server.getPlayer("Bob");
    }

    private void run(String... lines) throws Exception {
        for(String line : lines){
            server.line(line);
        }
    }

    // How many of the sender's messages hold the text.
    private long count(CommandSender sender, String text){
        return sender.messages.stream().filter(message -> message.contains(text)).count();
    }

    @Test
    public void enableWritesConfig(){
        assertTrue(Files.exists(config));
        assertEquals(1, count(server.getConsoleSender(), "successfully been loaded"));
    }

    @Test
    public void bareCommandShowsHelp() throws Exception {
        run("Bob: /giveaway");
        assertEquals(1, count(bob, " - roll the giveaway winner."));
    }

    @Test
    public void toggleIsForOperators() throws Exception {
        run("Admin: /giveaway toggle");
        assertEquals(1, count(bob, "has started"));
        run("Admin: /giveaway toggle");
        assertEquals(1, count(bob, "is closed"));
        run("Bob: /giveaway toggle", "Bob: /giveaway roll", "Bob: /giveaway clear", "Bob: /giveaway reload");
        assertEquals(4, count(bob, "You may not"));
    }

    @Test
    public void joinLineEntersOnceWhileOpen() throws Exception {
        run("Bob: join");
        // While the giveaway is closed, join is plain chat and is broadcast to Admin.
        assertEquals(1, count(admin, "<Bob> join"));
        // JOIN must count as an entry even in upper case, and the later join must be refused as a
        // repeat.
        run("Admin: /giveaway toggle", "Bob: JOIN", "Bob: join");
        assertEquals(1, count(admin, "Bob entered"));
        assertEquals(1, count(bob, "already entered"));
        // Only the closed-time line reaches chat, so both lines sent while open were cancelled.
        assertEquals(1, count(admin, "<Bob>"));
    }

    @Test
    public void quitterCannotWin() throws Exception {
        // quit removes Bob from the server, and his entry must go with him.
        run("Admin: /giveaway toggle", "Bob: join", "quit Bob", "Admin: /giveaway roll");
        assertEquals(1, count(admin, "Nobody has entered."));
    }

    @Test
    public void rollNamesAnEntrantAndCloses() throws Exception {
        run("Admin: /giveaway toggle", "Bob: join", "Carol: join", "Admin: /giveaway roll");
        // The pick is random, so the winner is read back from whichever name Admin was told.
        Player winner = count(admin, "Bob won") == 1 ? bob : server.getPlayer("Carol");
        assertEquals(1, count(admin, " won the giveaway!"));
        // The stub Player sends playSound as a message, so the sound and its place are checked as
        // text.
        assertEquals(1, count(winner, "[sound] ENTITY_PLAYER_LEVELUP at " + winner.getLocation()));
        // No usage line means onCommand returned true for roll.
        assertEquals(0, count(admin, "/giveaway ["));
        // The roll closed the giveaway, so join is chat again and the earlier entries are gone.
        run("Bob: join", "Admin: /giveaway roll");
        assertEquals(1, count(admin, "<Bob> join"));
        assertEquals(1, count(admin, "Nobody has entered."));
    }

    @Test
    public void clearEmptiesTheEntries() throws Exception {
        run("Admin: /giveaway toggle", "Bob: join", "Admin: /giveaway clear", "Admin: /giveaway roll");
        assertEquals(1, count(bob, "The entries were cleared."));
        assertEquals(1, count(admin, "Nobody has entered."));
        assertEquals(0, count(admin, "/giveaway ["));
        // Empties the list of clear messages in the file, to check that clear still empties the
        // entries when there is nothing to say.
        Files.writeString(config, Files.readString(config).replace("- '&cThe entries were cleared.'", "  []"));
        run("Bob: join", "Admin: /giveaway reload", "Admin: /giveaway clear", "Admin: /giveaway roll");
        // Two, one from each roll in this test.
        assertEquals(2, count(admin, "Nobody has entered."));
    }

    @Test
    public void reloadReadsTheEditedFile() throws Exception {
        Files.writeString(config, Files.readString(config).replace("Config reloaded.", "Edited!"));
        run("Admin: /giveaway reload");
        assertEquals(1, count(admin, "Edited!"));
    }

    @Test
    public void consoleIsRefused() throws Exception {
        // A line without a "Name:" prefix runs as a console command.
        run("giveaway toggle");
        assertEquals(1, count(server.getConsoleSender(), "Only players may execute this command!"));
    }
}

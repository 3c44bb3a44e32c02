/*
 * Checks how bot answers become Discord embeds, through DiscordResponseFormatter and DiscordBot's
 * help and no-user messages. Both work from a mocked message whose getChannel() gives a mocked
 * channel. Before each test the host is reset and the channel's sends are stubbed. sent() then
 * reads back every embed passed to createMessage, in call order, so each test indexes it by the
 * order of its own calls.
 */
package com.inet.discord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.inet.collaboration.bot.BotCommand;
import com.inet.collaboration.bot.BotResponseFormatter.BotResponseField;
import com.inet.collaboration.bot.BotResponseFormatter.BotResponseLinkValue;
import com.inet.collaboration.bot.BotResponseFormatter.BotResponseValue;
import com.inet.config.ConfigurationManager;
import com.inet.plugin.ServerPluginManager;

import discord4j.core.object.entity.Message;
import discord4j.core.object.entity.channel.MessageChannel;
import discord4j.core.spec.EmbedCreateFields;
import discord4j.core.spec.EmbedCreateSpec;
import discord4j.core.spec.MessageCreateMono;
import discord4j.core.spec.MessageCreateSpec;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import reactor.core.publisher.Mono;

public class DiscordBotTest {

    /**
     * Each test hands this message to the code it checks; getChannel() is stubbed below to give
     * the mocked channel.
     */
    private final Message        message = mock( Message.class );
    private final MessageChannel channel = mock( MessageChannel.class );

    @BeforeEach
    public void channel() {
        // Clears the configuration and all registrations, then registers the plugin again, so a
        // prefix or BotCommand from an earlier test does not carry over.
        TestHost.load();
        when( message.getChannel() ).thenReturn( Mono.just( channel ) );
        // The varargs embed send returns a MessageCreateMono, so each call gets a new one bound to
        // the mocked channel instead of a plain Mono.
        when( channel.createMessage( any( EmbedCreateSpec[].class ) ) ).thenAnswer( i -> MessageCreateMono.of( channel ) );
        // Any send that arrives as a full MessageCreateSpec completes empty, so nothing waits for
        // a real reply.
        when( channel.createMessage( any( MessageCreateSpec.class ) ) ).thenReturn( Mono.empty() );
    }

    /** @return the embeds that were sent to the channel, in order */
    private List<EmbedCreateSpec> sent() {
        ArgumentCaptor<EmbedCreateSpec> embed = ArgumentCaptor.forClass( EmbedCreateSpec.class );
        // atLeastOnce fails the test if nothing was sent; the captor then holds the embeds of
        // every call so far, so calling sent() again returns the full list again.
        verify( channel, atLeastOnce() ).createMessage( embed.capture() );
        return embed.getAllValues();
    }

    @Test
    public void shortTextIsTheTitleLongTextTheDescription() {
        // A 256-character text is expected in the description, while the four-character "done"
        // stays the title.
        String longText = "x".repeat( 256 );
        new DiscordResponseFormatter( message ).formatResponse( "done" );
        new DiscordResponseFormatter( message ).formatResponse( longText );

        // Index 0 and 1 follow the order of the two formatResponse calls above.
        assertEquals( "done", sent().get( 0 ).title().get() );
        assertEquals( longText, sent().get( 1 ).description().get() );
        // The long text gets no title at all, not a shortened one.
        assertTrue( sent().get( 1 ).title().isAbsent() );
    }

    @Test
    public void fieldsRenderLinksAndAnIntroWithADotIsTheUrl() {
        // A link containing a dot is rendered, the link "nodot" has none and its field is expected
        // to be dropped, and a plain value passes through.
        List<BotResponseField> fields = List.of( new BotResponseField( "Report", new BotResponseLinkValue( "a.b/x" ) ),
                                                 new BotResponseField( "Local", new BotResponseLinkValue( "nodot" ) ),
                                                 new BotResponseField( "State", new BotResponseValue( "open" ) ) );
        // The intro contains dots, so it is expected as the embed's URL rather than as text.
        new DiscordResponseFormatter( message ).formatResponse( "Ticket", "https://tickets.example/1", fields );

        EmbedCreateSpec embed = sent().get( 0 );
        assertEquals( "Ticket", embed.title().get() );
        assertEquals( "https://tickets.example/1", embed.url().get() );
        // Fields keep the input order and are not inline; a link renders as [label](url).
        assertEquals( List.of( EmbedCreateFields.Field.of( "Report", "[Report](a.b/x)", false ), EmbedCreateFields.Field.of( "State", "open", false ) ),
                      embed.fields() );
    }

    @Test
    public void helpListsEachCommandsExamplesBehindThePrefix() {
        // The stored prefix has spaces and capitals; the expected field name shows it trimmed and
        // lower-cased to "!bot", then a space and the example.
        ConfigurationManager.getInstance().getCurrent().put( DiscordConfigKeys.commandPrefixKey.getKey(), " !Bot " );
        BotCommand command = mock( BotCommand.class );
        when( command.getSyntaxExamples() ).thenReturn( List.of( "status", "status <id>" ) );
        when( command.getHelpDescription() ).thenReturn( "Shows the status." );
        // Registered after the reset, so this mock is the only BotCommand the help lists.
        ServerPluginManager.getInstance().register( BotCommand.class, command );

        DiscordBot.sendHelpMessage( message );

        EmbedCreateSpec embed = sent().get( 0 );
        assertEquals( "These commands are available:", embed.description().get() );
        // One field per command: its name joins the prefixed examples with newlines, and its value
        // is the help description.
        assertEquals( List.of( EmbedCreateFields.Field.of( "!bot status\n!bot status <id>", "Shows the status.", false ) ), embed.fields() );
    }

    @Test
    public void noUserMessageSaysSo() {
        DiscordBot.sendNoUserMessage( message );
        // Only the first embed's description is compared, word for word.
        assertEquals( "No active user is set for the bot. An administrator has to choose one in the configuration.", sent().get( 0 ).description().get() );
    }
}

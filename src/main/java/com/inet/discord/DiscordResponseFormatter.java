/*
 * Sends bot command results as embeds to the channel of the Discord message it was created for.
 * Plain text goes into the embed title when shorter than Embed.MAX_TITLE_LENGTH and into the
 * description otherwise. Structured results get a title, the intro as embed URL when it contains a
 * dot, and one non-inline field per result field, with link values written as Discord markdown
 * links and dropped when the link has no dot. Every send blocks until done, and a null channel is
 * logged and nothing is sent.
 */
package com.inet.discord;

import com.inet.collaboration.bot.BotResponseFormatter;

import discord4j.core.object.Embed;
import discord4j.core.object.entity.Message;
import discord4j.core.object.entity.channel.MessageChannel;
import discord4j.core.spec.EmbedCreateFields;
import discord4j.core.spec.EmbedCreateSpec;

import java.util.ArrayList;
import java.util.List;

public class DiscordResponseFormatter implements BotResponseFormatter
{
    /**
     * The message whose channel receives every response from this formatter.
     */
    private final Message message;

    /**
     * @param message the message to respond to
     */
    public DiscordResponseFormatter( Message message )
    {
        this.message = message;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void formatResponse( String result )
    {
        MessageChannel channel = message.getChannel().block();
        if (channel == null)
        {
            DiscordPlugin.LOGGER.error("Discord channel is null!");
            return;
        }

        // short results are shown as title, longer ones as description
        if (result.length() < Embed.MAX_TITLE_LENGTH)
        {
            // Example: "Done" becomes the title; text of at least the maximum title length goes to
            // the description instead.
            channel.createMessage(EmbedCreateSpec.builder()
                    .author("Bot", "https://vendor.example", null)
                    .title(result)
                    .build()
            ).block();
        }
        else {
            channel.createMessage(EmbedCreateSpec.builder()
                    .author("Bot", "https://vendor.example", null)
                    .description(result)
                    .build()
            ).block();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void formatResponse( String title, String intro, List<BotResponseField> fields )
    {
        MessageChannel channel = message.getChannel().block();
        if (channel == null)
        {
            DiscordPlugin.LOGGER.error("Discord channel is null!");
            return;
        }

        var embedSpec = EmbedCreateSpec.builder()
                .author("Bot", "https://vendor.example", null)
                .title(title);
        
        // The intro becomes only the embed's link target and is never shown as text.
        if (intro != null && intro.contains("."))
        {
            embedSpec.url(intro);
        }

        List<EmbedCreateFields.Field> embedFields = new ArrayList<>();
        for (BotResponseField field : fields)
        {
            if (field.getValue() instanceof BotResponseLinkValue)
            {
                String link = ((BotResponseLinkValue) field.getValue()).getURL();
                if (link.contains("."))
                {
                    // A label "Ticket" with link u gives the value "[Ticket](u)", which Discord
                    // shows as a clickable label.
                    embedFields.add(EmbedCreateFields.Field.of(field.getLabel(),"[" +field.getLabel() + "]" + "(" + link + ")",false));
                }
            }
            else
            {
                // Any other value type is shown through its string form.
                embedFields.add(EmbedCreateFields.Field.of(field.getLabel(), field.getValue().getStringValue(), false));
            }
        }

        embedSpec.fields(embedFields);

        channel.createMessage(
                embedSpec.build()
        ).block();
    }

}

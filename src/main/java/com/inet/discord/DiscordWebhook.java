package com.inet.discord;

import com.inet.annotations.JsonData;

/**
 * A named Discord webhook.
 */
@JsonData
public class DiscordWebhook
{

    private String name;

    private String url;

    /**
     * @param name the name of the webhook
     * @param url the url of the webhook
     */
    public DiscordWebhook( String name, String url )
    {
        // The webhook is stored as given; neither name nor url is checked here.
        super();
        this.name = name;
        this.url = url;
    }

    /**
     * Used only by JSON deserialization, which fills the fields afterwards.
     */
    private DiscordWebhook()
    {
        // Json
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the url
     */
    public String getUrl()
    {
        return url;
    }

}

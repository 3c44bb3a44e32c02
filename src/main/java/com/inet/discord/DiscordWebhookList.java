package com.inet.discord;

import com.inet.annotations.JsonData;

import java.util.ArrayList;

/**
 * A list of Discord webhooks.
 */
@JsonData
public class DiscordWebhookList extends ArrayList<DiscordWebhook>
{

}

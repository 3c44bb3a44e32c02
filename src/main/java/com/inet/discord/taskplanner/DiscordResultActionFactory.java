package com.inet.discord.taskplanner;

import com.inet.config.ConfigValue;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.discord.DiscordConfigKeys;
import com.inet.discord.DiscordPlugin;
import com.inet.discord.DiscordWebhook;
import com.inet.discord.DiscordWebhookList;
import com.inet.http.servlet.SessionStore;
import com.inet.id.GUID;
import com.inet.taskplanner.server.api.action.ResultActionDefinition;
import com.inet.taskplanner.server.api.action.ResultActionFactory;
import com.inet.taskplanner.server.api.action.ResultActionHelper;
import com.inet.taskplanner.server.api.action.ResultActionInfo;
import com.inet.taskplanner.server.api.common.SummaryEntry;
import com.inet.taskplanner.server.api.common.SummaryInfo;
import com.inet.taskplanner.server.api.error.ValidationException;
import com.inet.taskplanner.server.api.field.BooleanField;
import com.inet.taskplanner.server.api.field.FieldCondition;
import com.inet.taskplanner.server.api.field.LabelField;
import com.inet.taskplanner.server.api.field.LinkField;
import com.inet.taskplanner.server.api.field.SelectField;
import com.inet.taskplanner.server.api.field.TextField;
import com.inet.taskplanner.server.api.result.ResultFlavor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Factory class to create the Discord result action.
 */
public class DiscordResultActionFactory extends ResultActionFactory<DiscordResultAction> {

    private static final ConfigValue<DiscordWebhookList> webhookConfig = new ConfigValue<>(DiscordConfigKeys.webhooksKey);


    /**
     * Factory class to create the Discord result action.
     */
    public DiscordResultActionFactory() {
        // This extension name is what getExtensionName returns when the UI information is built.
        super("result.discord");
    }

    /**
     * Get the types of results this action provides.
     *
     * @param actionDefinition Current definition of the scheduler action as created by the UI.
     * @return a list of all possible result flavors
     */
    @Override
    public List<ResultFlavor> getSupportedFlavors(ResultActionDefinition actionDefinition) {
        // FILE results become attachments; jobs that produce only NONE results send just the
        // message.
        return Arrays.asList(ResultFlavor.NONE, ResultFlavor.FILE);
    }


    /**
     * Build the information object describing this scheduler action which is used by the UI.
     *
     * @param actionId internal ID of the action or <code>null</code> if it is a new action
     * @return the information for the UI.
     */
    public ResultActionInfo buildInformation(final @Nullable GUID actionId) {
        // getResource returns null if the icon is not on the classpath.
        URL icon = getClass().getResource("/com/inet/discord/taskplanner/taskplanner_discord_32.png");
        // These names must match the metadata keys filled in DiscordResultAction.handle: filename,
        // date and time.
        List<String> placeholder = Arrays.asList("filename", "date", "time");

        // This is a raw list because it mixes select, boolean, label, link and text fields.
        List fields = new ArrayList<>();

        // URLs from configurations
        final ArrayList<LocalizedKey> urls = webhookConfig.get()
                                                          .stream()
                                                          .map(x -> new LocalizedKey(x.getName(), x.getName()))
                                                          .collect(Collectors.toCollection(ArrayList::new));


        // add "empty" entry which is selected
        urls.add(0, new LocalizedKey("", ""));

        // The empty entry at index 0 is always present, so more than one entry means at least one
        // webhook is configured. With none configured, an info label is shown instead of the
        // selection.
        if (urls.size() > 1) {
            final SelectField urlField = new SelectField("url", DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.url"), urls);
            fields.add(urlField);

            // trust all certificates
            final BooleanField trustAllField = new BooleanField("trustall", DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.trustall"));
            trustAllField.setConditions(new ArrayList<FieldCondition>() {

                {
                    add(FieldCondition.visible(urlField, FieldCondition.OP.startswith, "https"));
                }
            });

            fields.add(trustAllField);

            // initial selection
            urlField.setValue(urls.get(0).getKey());
        } else {
            LabelField infoField = new LabelField("taskplanner.discord.url.noneavailable",
                                                  "",
                                                  DiscordPlugin.MSG.getMsg("taskplanner.discord.url.noneavailable"));
            fields.add(infoField);
        }

        // Link to the Discord configuration
        String link = "configmanager/page/configuration.server/dialog/category.discord";
        // Without a root URL, the link is made relative with a leading ../.
        String rootUrl = SessionStore.getRootURL();

        if (rootUrl != null) {
            link = rootUrl + link;
        } else {
            link = "../" + link;
        }

        // The link is added in both cases, so the configuration page can be reached while no
        // webhook exists yet.
        fields.add(new LinkField("taskplanner.discord.hint.link", "", link, DiscordPlugin.MSG.getMsg("taskplanner.discord.hint.link")));

        // add user name field
        TextField usernameField = new TextField("username", DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.username"));
        TextField contentField = new TextField("content", DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.content"));
        contentField.setPlaceholder(DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.content.placeholder"));

        fields.add(usernameField);
        fields.add(contentField);

        return new ResultActionInfo(getExtensionName(),
                                    DiscordPlugin.MSG.getMsg("taskplanner.discord.name"),
                                    DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.description"),
                                    icon,
                                    "taskplanner.action.discord",
                                    fields,
                                    placeholder);
    }


    /**
     * Validate the definition for errors caused by the user. If there are any errors an exception is thrown.
     *
     * @param resultActionDefinition the definition
     * @param actionId internal ID of the result action or <code>null</code> if it is a new result action
     * @throws ValidationException if any validation error was found
     */
    public void validateDefinition(ResultActionDefinition resultActionDefinition, final @Nullable GUID actionId) throws ValidationException {

        String content = resultActionDefinition.getProperty("content");
        // Content is only checked for null or empty, so whitespace-only text passes. The url and
        // username values are trimmed before their checks.
        if (content == null || content.isEmpty()) {
            throw new ValidationException(DiscordPlugin.MSG.getMsg("taskplanner.discord.contentRequired"));
        }

        // The empty default entry of the selection is rejected here, so a webhook must be picked
        // before the action can be saved.
        String url = resultActionDefinition.getProperty("url");
        if (url == null || url.trim().isEmpty()) {
            throw new ValidationException(DiscordPlugin.MSG.getMsg("taskplanner.discord.webhookRequired"));
        }

        String username = resultActionDefinition.getProperty("username");
        if (username == null || username.trim().isEmpty()) {
            throw new ValidationException(DiscordPlugin.MSG.getMsg("taskplanner.discord.usernameRequired"));
        }
    }

    /**
     * Create a handler based on its definition.
     *
     * @param resultActionDefinition Current definition of the result action as created by the UI.
     * @param actionId internal ID of the result action
     * @return a new implementation of the {@link DiscordResultAction} which is ready to use.
     */
    protected DiscordResultAction createAction(ResultActionDefinition resultActionDefinition, GUID actionId) {
        return new DiscordResultAction(resultActionDefinition);
    }


    /**
     * Create the summary of the Discord result action to show in the UI.
     *
     * @param definition Current definition of the result action as created by the UI.
     * @return the summary
     */
    public SummaryInfo createSummary(ResultActionDefinition definition) {
        List<SummaryEntry> summaryEntry = new ArrayList<>();

        Map<String, String> properties = definition.getProperties();
        String url = ResultActionHelper.getNonEmptyProperty(properties, "url");
        String trustAll = ResultActionHelper.getNonEmptyProperty(properties, "trustall", "false");

        summaryEntry.add(new SummaryEntry(DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.url"), url));
        // url holds the webhook name; its address is looked up, an action not migrated yet holds the address itself
        String address = webhookConfig.get().stream().filter(x -> x.getName().equals(url)).findFirst().map(DiscordWebhook::getUrl).orElse(url);
        // The check on the looked-up address is case-insensitive, and the trust-all row is listed
        // only for https addresses.
        if (address.toLowerCase().startsWith("https")) {
            summaryEntry.add(new SummaryEntry(DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.trustall"),
                                              DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.trustall."
                                                      + Boolean.parseBoolean(trustAll))));
        }

        String username = ResultActionHelper.getNonEmptyProperty(properties, "username");
        // An empty username or content adds no summary row.
        if (!username.isEmpty()) {
            summaryEntry.add(new SummaryEntry(DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.username"), username));
        }

        String content = ResultActionHelper.getNonEmptyProperty(properties, "content");
        if (!content.isEmpty()) {
            summaryEntry.add(new SummaryEntry(DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.content"), content));
        }

        return new SummaryInfo(summaryEntry);
    }

    /**
     * The framework overrides below only delegate to the public methods above.
     */
    @Override
    public SummaryInfo getSummary(ResultActionDefinition definition) {
        return createSummary(definition);
    }

    @Override
    protected DiscordResultAction createInstanceFrom(ResultActionDefinition definition, GUID guid) {
        return createAction(definition, guid);
    }

    @Override
    public void validate(ResultActionDefinition definition, @Nullable GUID guid) throws ValidationException {
        validateDefinition(definition, guid);
    }

    @Override
    public ResultActionInfo getInformation(@Nullable GUID guid) {
        return buildInformation(guid);
    }

}

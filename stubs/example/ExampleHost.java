// Example: plays the host server's part for the Discord plugin, against the webhook receiver that stands in for Discord.
package example;

import com.inet.config.ConfigurationManager;
import com.inet.discord.DiscordConfigKeys;
import com.inet.discord.DiscordPlugin;
import com.inet.id.GUID;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.setupwizard.api.EmptyStepConfig;
import com.inet.setupwizard.api.SetupStep;
import com.inet.taskplanner.server.api.TaskDefinition;
import com.inet.taskplanner.server.api.TaskPlanner;
import com.inet.taskplanner.server.api.action.ResultAction;
import com.inet.taskplanner.server.api.action.ResultActionDefinition;
import com.inet.taskplanner.server.api.action.ResultActionFactory;
import com.inet.taskplanner.server.api.job.JobResultContainer;
import com.inet.taskplanner.server.api.result.FileResult;
import com.inet.taskplanner.server.api.result.Result;

import discord.WebhookReceiver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExampleHost {

    /**
     * Migrates an old Discord action of a task, then runs the task with the files named as arguments as its results.
     */
    public static void main(String[] args) throws Exception {
        try (WebhookReceiver receiver = new WebhookReceiver()) {
            // a task whose action an older version stored with the full webhook URL
            Map<String, String> properties = new HashMap<>();
            properties.put("url", receiver.newWebhook());
            properties.put("content", "Report {filename} of {date} {time}");
            properties.put("username", "Task Planner");
            TaskDefinition task = new TaskDefinition();
            task.addResultAction(new ResultActionDefinition("result.discord", properties));
            GUID taskId = TaskPlanner.getInstance().addTask(task);

            // the server starts
            ServerPluginManager spm = ServerPluginManager.getInstance();
            spm.addPlugin("taskplanner", "26.10");
            spm.addPlugin("setupwizard", "26.10");
            DiscordPlugin plugin = new DiscordPlugin();
            plugin.registerHelp(new HelpProviderContainer());
            plugin.registerExtension(spm);
            plugin.init(spm);
            for (SetupStep step : spm.get(SetupStep.class)) {
                if (step.hasPendingTasks()) {
                    System.out.println("Setup step: " + step.getStepDisplayName());
                    step.execute(new EmptyStepConfig(), new HashMap<>());
                }
            }
            System.out.println("Stored webhooks: " + ConfigurationManager.getInstance().getCurrent().get(DiscordConfigKeys.webhooksKey.getKey(), ""));

            // the task runs
            List<Result> files = new ArrayList<>();
            for (String arg : args) {
                Path file = Path.of(arg);
                files.add(new FileResult(file.getFileName().toString(), Files.probeContentType(file), Files.readAllBytes(file)));
            }
            for (ResultActionDefinition definition : TaskPlanner.getInstance().getTaskDefinition(taskId).getResultActions()) {
                System.out.println("Action " + definition.getExtensionName() + ": " + definition.getProperties());
                for (ResultActionFactory<?> factory : spm.get(ResultActionFactory.class)) {
                    if (factory.getExtensionName().equals(definition.getExtensionName())) {
                        System.out.println("Summary: " + factory.getSummary(definition).getEntries());
                        try {
                            factory.validate(definition, null);
                            ResultAction action = factory.createInstance(definition, GUID.generate());
                            action.handle(List.of(new JobResultContainer(files)));
                        } catch (Exception e) {
                            System.out.println("The action failed: " + e);
                        }
                    }
                }
            }

            for (WebhookReceiver.Post post : receiver.getPosts()) {
                System.out.println("Discord got: content \"" + post.content() + "\", username \"" + post.username() + "\"");
                for (WebhookReceiver.Attachment file : post.files()) {
                    System.out.println("  file " + file.fileName() + " (" + file.contentType() + "), " + file.bytes().length + " bytes");
                }
            }
        }
    }
}

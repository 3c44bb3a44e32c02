// Stand-in of the host server's API: a group of categories.
package com.inet.config.structure.model;

public class ConfigGroup {
}

// Stand-in of the host server's API: a version number.
package com.inet.shared.utils;

public class Version {
}

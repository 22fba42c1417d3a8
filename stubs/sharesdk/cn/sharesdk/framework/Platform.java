// Stand-in for ShareSDK's cn.sharesdk.framework.Platform, which no registry serves: the share
// target handed to PlatformActionListener.
package cn.sharesdk.framework;

public class Platform {
}

package com.CymeRex;

/**
 * An entry of the entry-options popup (QuickActionToast). It holds the same title, icon and
 * listener as an ActionItem.
 */
public class ActionItemToast extends ActionItem {
}

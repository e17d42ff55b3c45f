/*
 * The kinds of run a ContactsBlocker can perform, chosen when it is created.
 */
package com.evvania.antispam;

public enum ContactsBlocker$Mode
{
    UPDATE, DELETE, UNINSTALL, ON, OFF
}

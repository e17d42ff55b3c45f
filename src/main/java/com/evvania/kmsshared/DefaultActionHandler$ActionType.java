package com.evvania.kmsshared;

/**
 * One value per feature area plus common actions; each must be handled in dispatchAction.
 */
public enum DefaultActionHandler$ActionType
{
    TYPE_COMMON, TYPE_AV, TYPE_PP, TYPE_AT, TYPE_AS, TYPE_AP,
}

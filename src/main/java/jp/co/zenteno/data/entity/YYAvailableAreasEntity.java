/*
 * Adds nothing to the base entity, so Gson reads only Status, Message and Count into it.
 */
package jp.co.zenteno.data.entity;

public class YYAvailableAreasEntity extends YYDataBaseEntity {
}

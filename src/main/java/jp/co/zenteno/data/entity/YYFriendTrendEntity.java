/*
 * Adds no fields of its own and carries only what the base entity declares.
 */
package jp.co.zenteno.data.entity;

public class YYFriendTrendEntity extends YYDataBaseEntity {

}

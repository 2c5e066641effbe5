package com.obvara.hanle.events.Model.mailbag2;

/**
 * One push message of an event, an element of "mailbag_data" in MailbagResponse. Nothing reads its
 * fields; Model.mailbag.MailbagDatum is the one the screens read.
 */
public class MailbagDatum {
}

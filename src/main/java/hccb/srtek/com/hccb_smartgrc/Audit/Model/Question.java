package hccb.srtek.com.hccb_smartgrc.Audit.Model;

/**
 * One question of an audit section. Section keeps a list of them.
 */
public class Question {
}

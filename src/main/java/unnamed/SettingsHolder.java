/*
 * Extends RelationshipPart with a settings field initialised from nf3.a.a().
 */
package unnamed;

/**
 * 持有 settings 字段的类
 */
public class SettingsHolder extends RelationshipPart {

    public nf3 settings = nf3.a.a();

}

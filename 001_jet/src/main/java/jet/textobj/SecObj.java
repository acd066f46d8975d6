package jet.textobj;

/**
 * A section of a document (DocObj): its children are the paragraphs (ParObj), its "secfmt" prop
 * holds the section format. Made from the "sec" template of ObjTmpl.
 */
public class SecObj extends TextObj {
}

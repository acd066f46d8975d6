/*
 * A 9 by 9 image whose click handler calls nodeState() whatever node it holds; disable comes from
 * the node.
 */
package jet.web.toolkit;

class Pantograph extends Img {

    TreeNode node;

    protected StringBuffer toFunction() {
        StringBuffer sb = new StringBuffer(32);
        sb.append("\" onclick=nodeState()");
        return sb;
    }

    Pantograph(String src, TreeNode node) {
        super(src);
        clazz = "pantograph";
        this.height = 9;
        this.width = 9;
        this.disable = node.disable;
        this.node = node;
    }
}

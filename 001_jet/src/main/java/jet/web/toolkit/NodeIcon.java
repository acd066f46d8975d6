/*
 * A 16 by 16 icon whose click handler comes from its node; disable is taken from the node at
 * construction.
 */
package jet.web.toolkit;

class NodeIcon extends Img {

    TreeNode node;

    protected StringBuffer toFunction() {
        return node.toFun();
    }

    NodeIcon(String src, TreeNode node) {
        super(src);
        clazz = "nodeicon";
        width = 16;
        height = 16;
        this.disable = node.disable;
        this.node = node;
    }
}

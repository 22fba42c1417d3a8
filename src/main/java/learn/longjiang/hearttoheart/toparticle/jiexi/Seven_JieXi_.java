/*
 * Declares four URL-based parsers; the implementation flags failure with B_zz on the result or on
 * a placeholder entry.
 */
package learn.longjiang.hearttoheart.toparticle.jiexi;

import java.util.List;

import learn.longjiang.hearttoheart.Entity.Entity_;

public interface Seven_JieXi_ {
    /**
     * 解析主列表：轮播图放入 list_a，新闻放入 list_b
     */
    Entity_ getzhuliebiao(String url) throws Exception;

    Entity_ getSearchliebiao(String url) throws Exception;

    List<Entity_> get24sousuoliebiao(String url) throws Exception;

    Entity_ gx_json(String url) throws Exception;
}

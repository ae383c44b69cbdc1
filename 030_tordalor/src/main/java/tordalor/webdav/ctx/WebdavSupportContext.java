package tordalor.webdav.ctx;

import javax.annotation.Resource;

import seeme.system.ctx.GenericContext;

import tordalor.webdav.PasswordStore;
import tordalor.webdav.WebdavManager;

/**
 * <b>Central Document that describes the beans in the context used to support WebDAV</b>
 */
public interface WebdavSupportContext extends GenericContext {

    @Resource(name = "webdavManager")
    WebdavManager getWebdavManager();

    @Resource(name = "webdavPasswordStore")
    PasswordStore getPasswordStore();
}

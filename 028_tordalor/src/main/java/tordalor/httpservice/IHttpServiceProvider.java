/*
 * Service type with no methods beyond those IService declares.
 */
package tordalor.httpservice;

import seeme.system.service.IService;

public interface IHttpServiceProvider extends IService
{

}

/**
 * This file contains the bada application entry point of $(UnitTestProjectName).
 */
#include "$(UnitTestProjectName).h"

using namespace Osp::Base;
using namespace Osp::Base::Collection;

#ifdef __cplusplus
extern "C"
{
#endif

_EXPORT_ int OspMain(int argc, char *pArgv[]);

int
OspMain(int argc, char *pArgv[])
{
	ArrayList* pArgs = new ArrayList();
	pArgs->Construct();
	for (int i = 0; i < argc; i++)
		pArgs->Add(*(new String(pArgv[i])));

	result r = Osp::App::Application::Execute($(UnitTestProjectName)::CreateInstance, pArgs);

	pArgs->RemoveAll(true);
	delete pArgs;
	return static_cast<int>(r);
}

#ifdef __cplusplus
}
#endif

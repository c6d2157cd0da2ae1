-- Dados iniciais que nenhum caminho do sistema cria (rodado a cada partida, depois do esquema:
-- INSERT IGNORE com ids fixos não repete nem sobrescreve nada).

-- Primeiro administrador: login admin, senha admin. O hash é o de HashService.gerarHash: SHA-256
-- em hexadecimal maiúsculo de senha + cronos.usuario.salt-hash (application.properties). Se o salt
-- mudar, este hash tem de ser refeito.
INSERT IGNORE INTO pessoa (idPessoa, dataCadastro, ultimaAtualizacao, ativo)
VALUES (1, NOW(), NOW(), 1);

INSERT IGNORE INTO usuario (Pessoa_idPessoa, idUsuario, login, senha, tipo, ativo, visualizouAtualizacao)
VALUES (1, 1, 'admin', 'B233E62078BB403ACFFDBDDA5653867E610DF38F875A78CAD2FE30F62A7870B2', 'Ativo', 1, 1);

-- O usuário do sistema é lido pelo funcionário (PessoaService.getUsuario)
INSERT IGNORE INTO pessoafisica (Pessoa_idPessoa, idPessoaFisica, nome)
VALUES (1, 1, 'Administrador');

INSERT IGNORE INTO funcionario (idPessoa, idFuncionario, limiteDiarioDespesa, limitePorDespesa)
VALUES (1, 1, 0, 0);

INSERT IGNORE INTO privilegios (idPrivilegios, nome, Pessoa_idPessoa)
VALUES (1, 'Administrador', 1);

-- Registro da licença da empresa: identificado no servidor central, sem chave. As três colunas de
-- chave são obrigatórias (1 a 300 caracteres, validadas quando o login regrava a licença), por
-- isso guardam um texto que não é chave.
INSERT IGNORE INTO licenca (idlicenca, chave, chave1, chave2, idEmpresaSoftware, ultimaAtualizacao)
VALUES (1, 'sem chave', 'sem chave', 'sem chave', 'petala-1', NOW());

-- Tipo de cliente de varejo, que PessoaService.getTipoClienteVarejo procura pelo nomeSistema e o
-- SQL de RelatorioEstoqueImplementacao supõe ser o de id 1
INSERT IGNORE INTO tipocliente (idTipocliente, nome, nomeSistema, ativo, padrao)
VALUES (1, 'Varejo', 'VAREJO', 1, 1);

-- Empresa contratante 5590, a que NotaFiscalImplementacao lê (empresaNfeService.getEmpresa(5590)),
-- com o login da API de nota fiscal (substituto na porta 9102) e um endereço (inutilização, emissão)
INSERT IGNORE INTO pessoa (idPessoa, dataCadastro, ultimaAtualizacao, ativo, email)
VALUES (5590, NOW(), NOW(), 1, 'fiscal@petala.local');

INSERT IGNORE INTO pessoajuridica (Pessoa_idPessoa, idPessoaJuridica, razaoSocial, nomeFantasia, cnpj, ie)
VALUES (5590, 5590, 'Petala Comercio Ltda', 'Petala', '11.222.333/0001-81', '0623079040081');

INSERT IGNORE INTO empresacontratante (Pessoa_idPessoa, idEmpresaContratante, anexoSimplesNacional, tipoCertificado,
    codigoRegimeTributario, usuarioNotaFiscal, senhaNotaFiscal)
VALUES (5590, 5590, 1, 'arquivo', '1', 'usuario_exemplo', '<SENHA_NOTA_FISCAL>');

INSERT IGNORE INTO endereco (idEndereco, descricao, rua, numero, bairro, cidade, estado, cep, codigoMunicipio, codigoEstado, pessoa_idPessoa)
VALUES (5590, 'Sede', 'Rua das Flores', '100', 'Centro', 'Belo Horizonte', 'MG', '30110-000', '3106200', '31', 5590);

-- Configurações gerais (linha única que EmpresaPetalaJPA.getConfiguracoes lê; e-mail no GreenMail
-- SMTPS da porta 9108) e a de boletos ligada a ela, com as URLs da API de boletos apontando para o
-- substituto HTTPS da porta 9103: criarConfiguracaoBoleto gravaria as do sandbox e nenhuma URL de
-- upload de retorno, que é obrigatória
INSERT IGNORE INTO configuracoes (idConfiguracoes, emailSistema, senhaEmailSistema, hostEmailSistema, portaEmailSistema,
    possuiBoleto, pctFreteTerceirizado, valorPalete, diasVencimentoOrcamento)
VALUES (1, 'sistema@cronos.local', 'cronos', 'localhost', 9108, 1, 0, 0, 30);

INSERT IGNORE INTO configuracaoboleto (idConfiguracoes, idConfiguracaoboleto, apiKeyAPIBoleto, instrucaoBoleto,
    urlAPIGerarBoleto, urlAPIBaixarBoleto, urlAPIGerarRemessa, urlAPIBaixarRemessa, urlAPIUploadRetorno)
VALUES (1, 1, 'chave-api-boleto', 'Não receber após vencimento.', 'https://localhost:9103/api/v1/boletos',
    'https://localhost:9103/api/v1/boletos/', 'https://localhost:9103/api/v1/arquivos/cnab/remessas',
    'https://localhost:9103', 'https://localhost:9103/api/v1/arquivos/cnab/retornos');

-- Telefone da empresa 5590, que o SPED lê (SPEDFiscalImplementacao.getTelefoneEmpresa)
INSERT IGNORE INTO telefone (idTelefone, descricao, ddd, telefone, pessoa_idPessoa)
VALUES (5590, 'Comercial', '31', '32223333', 5590);

-- Grupos de estoque (depósitos) para entradas, compras e transferências: nenhuma tela os cria
-- (GrupoEstoqueService.cadastrar não tem controller) e o id não é gerado
INSERT IGNORE INTO grupoestoque (idGrupoestoque, nome, principal) VALUES (1, 'Depósito principal', 1);
INSERT IGNORE INTO grupoestoque (idGrupoestoque, nome, principal) VALUES (2, 'Loja', 0);

-- Categoria de fornecedor dos fretistas: a entrega terceirizada (EntregaWSController.fretista) procura
-- o nomeSistema FRETISTA, que nenhuma tela grava (FornecedorController só grava o nome)
INSERT IGNORE INTO categoriafornecedor (idCategoriafornecedor, nome, nomeSistema) VALUES (90, 'Fretista', 'FRETISTA');
